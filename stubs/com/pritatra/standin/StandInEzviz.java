// Stand-in for the camera cloud's OpenAPI (HTTP, plain Java, run on loopback): access tokens for a registered app key,
// the user, the device list and info, and the video-talk route. Replies are JSON with "code" 200 on success.
package com.pritatra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInEzviz {
    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    /** token -> account */
    private final Map<String, String> tokens = new HashMap<>();
    /** serial -> name */
    private final Map<String, String> devices = new LinkedHashMap<>();

    public StandInEzviz(String host, int port, String appKey, String appSecret, String... devices) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        for (String d : devices) {
            String[] sn = d.split(":", 2);
            this.devices.put(sn[0], sn[1]);
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        // Parameters come only from the URL query string and the request body is never read,
        // whereas the cloud API takes its parameters in a form-encoded POST body.
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        String reply = reply(ex.getRequestURI().getPath(), q);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String reply(String path, Map<String, String> q) {
        if (!appKey.equals(q.get("appKey"))) {
            return error(10017, "appKey not registered");
        }
        if (path.equals("/api/lapp/token/get")) {
            if (!appSecret.equals(q.get("appSecret"))) {
                return error(10030, "appKey and appSecret do not match");
            }
            String token = "at." + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, q.get("account"));
            // The expireTime sent back is never checked, so a token here stays valid until the
            // server stops, while the cloud rejects a token once its seven days have passed.
            return ok("{\"accessToken\":\"" + token + "\",\"expireTime\":" + (System.currentTimeMillis() + 7 * 86400000L) + "}");
        }
        String account = tokens.get(q.get("accessToken"));
        if (account == null) {
            return error(10002, "accessToken expired");
        }
        if (path.equals("/api/lapp/user/get")) {
            return ok("{\"userName\":\"" + account + "\"}");
        }
        if (path.equals("/api/lapp/device/list")) {
            StringBuilder sb = new StringBuilder("[");
            for (Map.Entry<String, String> d : devices.entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(device(d.getKey()));
            }
            return ok(sb.append("]").toString());
        }
        String serial = path.startsWith("/api/route/streaming/dual/video/")
                ? path.substring(path.lastIndexOf('/') + 1) : q.get("deviceSerial");
        if (!devices.containsKey(serial)) {
            return error(20002, "device not exist");
        }
        if (path.equals("/api/lapp/device/info")) {
            return ok(device(serial));
        }
        if (path.startsWith("/api/route/streaming/dual/video/")) {
            String host = server.getAddress().getAddress().getHostAddress();
            return ok("{\"streamServerConfig\":{\"domain\":\"" + host + "\",\"port\":" + getPort() + "}}");
        }
        return error(404, "no such api");
    }

    private String device(String serial) {
        // Every device reports status 1 (online) whatever its state, whereas the cloud reports
        // each device's actual online status.
        return "{\"deviceSerial\":\"" + serial + "\",\"deviceName\":\"" + devices.get(serial) + "\",\"status\":1}";
    }

    private static String ok(String data) {
        return "{\"code\":\"200\",\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }

    /** args: host port appKey appSecret serial:name... */
    public static void main(String[] args) throws IOException {
        String[] devices = new String[Math.max(0, args.length - 4)];
        System.arraycopy(args, 4, devices, 0, devices.length);
        StandInEzviz s = new StandInEzviz(args[0], Integer.parseInt(args[1]), args[2], args[3], devices);
        System.out.println("camera cloud on " + args[0] + ":" + s.getPort());
    }
}
