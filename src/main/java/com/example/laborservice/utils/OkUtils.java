/*
 * Sends form-encoded POST requests through one shared OkHttp client and reports the outcome
 * through a callback interface. Callers take the lazily created singleton, pass a URL and a map of
 * fields, and get success or failed later on OkHttp's callback thread rather than their own.
 */
package com.example.laborservice.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkUtils {

    private static OkUtils instance;
    private OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that concurrent first calls create only one instance, and with it only one
     * client.
     */
    public static synchronized OkUtils getInstance() {
        if (instance == null) {
            instance = new OkUtils();
        }
        return instance;
    }

    public void postDataAsynToNet(String url, Map<String, String> map, final MyNetCall myNetCall) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; an empty map sends an empty form body.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is passed on unclosed, so the success handler owns reading and
                // closing its body.
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
