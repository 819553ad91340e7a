package com.online.sdk.balinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ad server on one background thread: fetches a unit's config and carries the SDK's
 * reports. The server's address is the "ad_server" setting in the SDK's preferences, this device
 * unless set.
 */
public final class ConfigFetcher {

    static final String KEY_SERVER = "ad_server";
    private static final String DEFAULT_SERVER = "http://localhost:18321";
    private static final int TIMEOUT = 10000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void submit(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * The callback gets the config text, or null when it could not be fetched, on the main looper,
     * where the store is used.
     */
    static void fetch(final Context context, final String unitId, final String placement, final ConfigCallback callback) {
        submit(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    json = request(context, "/config?unit=" + URLEncoder.encode(unitId, "UTF-8")
                            + "&placement=" + URLEncoder.encode(placement, "UTF-8"), null);
                } catch (Exception e) {
                    Logger.error(e);
                }
                final String result = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * GET of path, or POST of the JSON body when there is one. Returns the reply's text.
     */
    static String request(Context context, String path, String body) throws IOException {
        URL url = new URL(PrefUtil.getString(context, KEY_SERVER, DEFAULT_SERVER) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
