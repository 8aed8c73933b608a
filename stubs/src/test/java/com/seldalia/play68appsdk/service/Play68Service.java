// Stand-in for the maker's web service (upgrade check, asset version, cloud data, save-token, user
// centre), served by the JDK's HttpServer on 127.0.0.1: it keeps what it is sent and answers from it.
package com.seldalia.play68appsdk.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Play68Service {
    private final HttpServer mServer;
    private final Map<String, Integer> mVersions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mData = new ConcurrentHashMap<>();
    private int mAssetsVersion = 0;
    private byte[] mAssetsZip;
    public int downloads = 0;
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> users = new CopyOnWriteArrayList<>();

    public Play68Service() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Points the app's requests at this service. */
    public void use() {
        Play68Request.SERVICE_HOST = url();
        Play68Request.UPGRADE_CN_HOST = url();
        Play68Request.UPGRADE_GLOBAL_HOST = url();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void setVersion(String packageName, int version) {
        mVersions.put(packageName, version);
    }

    public void setAssets(int version, byte[] zip) {
        mAssetsVersion = version;
        mAssetsZip = zip;
    }

    private void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject body = new JSONObject().put("code", 0);
        if (path.equals("/app/check-upgrade")) {
            Integer version = mVersions.get(query.get("packageName"));
            int latest = version == null ? 0 : version;
            body.put("version", latest).put("upgrade", latest > Integer.parseInt(query.get("versionCode")));
        } else if (path.equals("/upversion")) {
            body.put("version", mAssetsVersion).put("url", url() + "/assets.zip");
        } else if (path.equals("/assets.zip") && mAssetsZip != null) {
            downloads++;
            send(exchange, 200, mAssetsZip);
            return;
        } else if (path.equals("/data-v1/set-data")) {
            String key = form.get("app_id") + "/" + form.get("uid");
            JSONObject set = new JSONObject(form.get("data"));
            JSONObject kept = mData.containsKey(key) ? mData.get(key) : new JSONObject();
            for (Iterator<String> names = set.keys(); names.hasNext(); ) {
                String name = names.next();
                kept.put(name, set.get(name));
            }
            mData.put(key, kept);
        } else if (path.equals("/data-v1/get-data")) {
            JSONObject kept = mData.get(form.get("app_id") + "/" + form.get("uid"));
            JSONObject data = new JSONObject();
            for (String name : form.get("keys").split(",")) {
                if (kept != null && kept.has(name)) data.put(name, kept.get(name));
            }
            body.put("data", data);
        } else if (path.equals("/user/save-token")) {
            tokens.add(form);
        } else if (path.equals("/user-center/index")) {
            users.add(form);
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
