/*
 * Stand-in for the account server behind https://server3.example/laowutong/api/user/logoff,
 * which can't be had here. It knows the user ids it was started with; a logoff of a known
 * userId removes that user and answers code 10200, anything else answers another code.
 * It speaks HTTPS with a key for server3.example that keytool makes at each start, and its port
 * takes a proxy's CONNECT, so a client whose https.proxyHost/Port point here and which trusts
 * the printed key store (password in PASSWORD) reaches it under the real address.
 * Start: java stubs/LogoffServer.java PORT USERID...
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LogoffServer {

    public static final Set<String> users = ConcurrentHashMap.newKeySet();
    public static final String PASSWORD = "logoff";
    public static File keyStore;

    public static Closeable start(int port, String... userIds) throws Exception {
        users.addAll(Arrays.asList(userIds));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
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
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    // the CONNECT request ends with an empty line; the tunnel follows it
                    for (int last = 0, b; last != ('\r' << 24 | '\n' << 16 | '\r' << 8 | '\n'); last = last << 8 | b) {
                        if ((b = in.read()) < 0) throw new IOException("CONNECT cut short");
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    daemon(() -> pipe(in, https));
                    daemon(() -> pipe(https.getInputStream(), client));
                } catch (IOException e) {
                    // a closed proxy ends the loop; a broken tunnel only ends itself
                }
            }
            return null;
        });
        return () -> {
            proxy.close();
            server.stop(0);
        };
    }

    private static SSLContext sslContext() throws Exception {
        keyStore = File.createTempFile("logoff", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-alias", "server3",
                "-keyalg", "EC", "-dname", "CN=server3.example", "-ext", "SAN=dns:server3.example", "-validity", "2")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore, PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static Void pipe(InputStream in, Socket to) throws IOException {
        try (to) {
            in.transferTo(to.getOutputStream());
        }
        return null;
    }

    private static void daemon(Callable<Void> work) {
        Thread thread = new Thread(() -> {
            try {
                work.call();
            } catch (Exception e) {
                // the tunnel's other end went away
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("logoff stand-in on 127.0.0.1:" + args[0] + ", users " + users + ", key store " + keyStore);
    }
}
