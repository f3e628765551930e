/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no reachable registry
 * serves. It holds only the members this app calls: initialize, then
 * get(url).doNotCacheResponse().build().getAsJSONObject(listener), which does a real HTTP GET on a
 * background thread, parses the body as a JSONObject and calls the listener on the main thread:
 * onError for a failed connection, an answer outside 2xx or a body that is not JSON.
 */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {

    private static Handler mainThread;

    private AndroidNetworking() {
    }

    /** Must run before the first request: the listeners are called on this context's main thread. */
    public static void initialize(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public static GetRequest get(String url) {
        if (mainThread == null) {
            throw new IllegalStateException("AndroidNetworking.initialize was not called");
        }
        return new GetRequest(url, mainThread);
    }

    /** A GET request, its own builder. */
    public static class GetRequest {
        private final String url;
        private final Handler mainThread;
        private boolean useCaches = true;

        GetRequest(String url, Handler mainThread) {
            this.url = url;
            this.mainThread = mainThread;
        }

        public GetRequest doNotCacheResponse() {
            useCaches = false;
            return this;
        }

        public GetRequest build() {
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            // Each request gets its own new daemon thread here, whereas the library runs requests
            // on its shared executors.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject body = new JSONObject(fetch());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(body);
                            }
                        });
                    } catch (IOException | JSONException e) {
                        final ANError error = new ANError("GET " + url + " failed: " + e.getMessage(), e);
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(error);
                            }
                        });
                    }
                }
            }, "AndroidNetworking GET");
            thread.setDaemon(true);
            thread.start();
        }

        private String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                // A non-2xx answer becomes a plain IOException here, so its code and body are
                // lost. The library's ANError keeps them for onError.
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }
}
