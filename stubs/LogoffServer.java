/*
 * Stand-in for the account server behind http://server3.example/laowutong/api/user/logoff,
 * which can't be had here. It knows the user ids it was started with; a logoff of a known
 * userId removes that user and answers code 10200, anything else answers another code.
 * Start: java stubs/LogoffServer.java PORT USERID...
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LogoffServer {

    public static final Set<String> users = ConcurrentHashMap.newKeySet();

    public static HttpServer start(int port, String... userIds) throws IOException {
        users.addAll(Arrays.asList(userIds));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/laowutong/api/user/logoff", exchange -> {
            String userId = "";
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("userId=")) {
                    userId = URLDecoder.decode(pair.substring("userId=".length()), StandardCharsets.UTF_8);
                }
            }
            String reply;
            if (userId.isEmpty()) {
                reply = "{\"code\":\"10400\",\"msg\":\"userId is required\"}";
            } else if (users.remove(userId)) {
                reply = "{\"code\":\"10200\",\"msg\":\"logged off\"}";
            } else {
                reply = "{\"code\":\"10404\",\"msg\":\"no such user\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("logoff stand-in on 127.0.0.1:" + args[0] + ", users " + users);
    }
}
