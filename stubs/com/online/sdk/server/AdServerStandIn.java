// Stand-in for the ad server the SDK under com.online.sdk talks to: a plain HTTP server on
// 127.0.0.1 at a free port. It serves the config files it is started with (GET /config?unit=U
// answers the file U.json of its folder), answers POST /sync with the configs of the units the
// sync names, takes POST /install, and keeps every request's path and body in order.
package com.online.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStandIn {

    private final HttpServer server;
    private final File configDir;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private AdServerStandIn(File configDir) throws IOException {
        this.configDir = configDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    String query = exchange.getRequestURI().getQuery();
                    String body = read(exchange.getRequestBody());
                    requests.add(path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body));
                    String reply = null;
                    if (path.equals("/config")) {
                        reply = config(param(query, "unit"));
                    } else if (path.equals("/sync")) {
                        JSONObject configs = new JSONObject();
                        Iterator<String> units = new JSONObject(body).getJSONObject("units").keys();
                        while (units.hasNext()) {
                            String unit = units.next();
                            String config = config(unit);
                            if (config != null) {
                                configs.put(unit, new JSONObject(config));
                            }
                        }
                        reply = configs.toString();
                    } else if (path.equals("/install")) {
                        reply = "{}";
                    }
                    send(exchange, reply == null ? 404 : 200, reply == null ? "" : reply);
                } catch (Exception e) {
                    send(exchange, 500, String.valueOf(e));
                }
            }
        });
    }

    /**
     * Starts serving the files "UNIT.json" of configDir.
     */
    public static AdServerStandIn start(File configDir) throws IOException {
        AdServerStandIn standIn = new AdServerStandIn(configDir);
        standIn.server.start();
        return standIn;
    }

    /**
     * The address to give the SDK as its "ad_server" setting.
     */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /**
     * Every request so far: its path and query, then its body if it had one.
     */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private String config(String unit) throws IOException {
        File file = new File(configDir, unit + ".json");
        return unit != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
