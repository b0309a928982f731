// Stand-in for the doorbell cloud and its NVR (outside servers): plain Java HTTP on loopback, state in memory.
package com.pritatra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The cloud at /login and /app (method in the query), the NVR at /nvr/api (method in the headers).
 * Sign-in chain: /login takes the AES-encrypted user and the MD5 of the password and gives a code;
 * selbenix_api_connect turns the code into the connect code (authcode). Every other method must carry
 * the app id, a known authcode and a valid sign (MD5 of the sorted, encoded parameters and the app key).
 * It keeps the users, the rings (bound to a user or free) with their settings, their video messages and alarms.
 * Replies are XML with status="ok" and the JSON payload in <String>, or status="fail" and <error code>.
 */
public class StandInDoorbellCloud {
    static final String NVR_NO = "NVR001";
    static final String NVR_AUTH = "nvr-auth-001";
    static final int PAGE = 10;

    /** A ring and its settings; owner is the bound user's mobile, or null. */
    public static class Ring {
        public int id;
        public String serialNo, name, owner;
        public int status = 1;
        public String push_enable = "1", senior_enable = "0", senior_option = "10", message_enable = "1", message_time = "20";
    }

    private final String mHost, mAppId, mAppKey;
    private final int mPort;
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mAuth = new ConcurrentHashMap<>();
    public final Map<String, Ring> rings = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> mMessages = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> mAlarms = new CopyOnWriteArrayList<>();
    private final SimpleDateFormat mIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private HttpServer mServer;
    /** Requests served at /login and /app. */
    public volatile int requests;

    public StandInDoorbellCloud(String host, int port, String appId, String appKey) {
        mHost = host;
        mPort = port;
        mAppId = appId;
        mAppKey = appKey;
        mIso.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public StandInDoorbellCloud start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(mHost, mPort), 0);
        mServer.createContext("/login", ex -> reply(ex, login(query(ex))));
        mServer.createContext("/app", ex -> reply(ex, app(query(ex))));
        mServer.createContext("/nvr/api", ex -> reply(ex, nvr(ex)));
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public void addUser(String mobile, String pwd) {
        mUsers.put(mobile, md5(pwd));
    }

    public Ring addRing(String serialNo, String owner) {
        Ring r = new Ring();
        r.id = rings.size() + 1;
        r.serialNo = serialNo;
        r.name = serialNo;
        r.owner = owner;
        rings.put(serialNo, r);
        return r;
    }

    public void addMessage(String serialNo, long time) {
        Map<String, Object> m = item(serialNo, time);
        m.put("thumb", file(serialNo, time, ".jpg"));
        m.put("file", file(serialNo, time, ".mp4"));
        mMessages.add(m);
    }

    /** alarmType 0 press, 1 stayed long, 3 press and message, 4 low battery; tids count up. */
    public void addAlarm(String serialNo, long time, int alarmType) {
        Map<String, Object> m = item(serialNo, time);
        m.put("tid", String.valueOf(mAlarms.size() + 1));
        m.put("alarmType", String.valueOf(alarmType));
        m.put("thumb", file(serialNo, time, ".jpg"));
        m.put("msgId", m.get("tid"));
        if (alarmType == 3) m.put("msgUrl", file(serialNo, time, ".mp4"));
        mAlarms.add(m);
    }

    private Map<String, Object> item(String serialNo, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serialNo", serialNo);
        m.put("time", time);
        synchronized (mIso) {
            m.put("createTime", mIso.format(new Date(time)));
        }
        return m;
    }

    private String file(String serialNo, long time, String ext) {
        return "http://" + mHost + ":" + mPort + "/files/" + serialNo + "_" + time + ext;
    }

    private String login(Map<String, String> q) {
        requests++;
        String user = decryptUser(q.get("loginName"));
        String pwd = user == null ? null : mUsers.get(user);
        if (!"lk".equals(q.get("loginType")) || pwd == null || !pwd.equals(q.get("pwd"))) {
            return "<root status=\"fail\"><result_info><error>Wrong user name or password</error></result_info></root>";
        }
        String code = md5(user + System.nanoTime());
        mCodes.put(code, user);
        return "<root status=\"ok\"><result_info><code>" + code + "</code></result_info></root>";
    }

    private String app(Map<String, String> q) {
        requests++;
        String method = q.get("method");
        if ("selbenix_api_connect".equals(method)) {
            String user = q.get("sid") == null ? null : mCodes.remove(q.get("sid"));
            if (user == null) return fail(401, "Not signed in");
            String auth = md5("auth" + user + System.nanoTime());
            mAuth.put(auth, user);
            return "<root status=\"ok\"><user_info><user_name>" + user + "</user_name><connect_code>" + auth
                    + "</connect_code><user_id>" + user.hashCode() + "</user_id></user_info></root>";
        }
        String user = q.get("authcode") == null ? null : mAuth.get(q.get("authcode"));
        if (user == null || !user.equals(q.get("usercode"))) return fail(401, "Not signed in");
        if (!mAppId.equals(q.get("appid")) || !sign(q).equals(q.get("sign"))) return fail(402, "Bad signature");
        Ring ring = q.get("serial_no") == null ? null : rings.get(q.get("serial_no"));
        switch (String.valueOf(method)) {
            case "selbenix_api_monitor_get_ringlist":
                return ok(ringList(user));
            case "selbenix_api_monitor_check_ring":
            case "selbenix_api_monitor_bind_ring":
                if (ring == null) return fail(404, "No such doorbell");
                if (ring.owner != null) return fail(409, "The doorbell is bound already");
                if (method.endsWith("bind_ring")) {
                    ring.owner = user;
                    ring.name = q.get("name");
                    return "ok";
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", ring.id);
                bean.put("serialNo", ring.serialNo);
                bean.put("status", ring.status);
                return ok(bean);
            case "selbenix_api_monitor_unbind_ring":
                if (ring == null || !user.equals(ring.owner)) return fail(404, "No such doorbell");
                ring.owner = null;
                return "ok";
            case "selbenix_api_monitor_get_messagelist":
                return ok(Map.of("list", messages(user, q.get("start"), q.get("end"))));
            case "selbenix_api_monitor_get_alarmlist":
                return ok(alarms(user, q.get("tid")));
            default:
                return fail(400, "Unknown method");
        }
    }

    private Map<String, Object> ringList(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ring r : rings.values()) {
            if (user.equals(r.owner)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.id);
                m.put("name", r.name);
                m.put("serialNo", r.serialNo);
                m.put("status", r.status);
                list.add(m);
            }
        }
        Map<String, Object> nvr = new LinkedHashMap<>();
        nvr.put("nvrNo", NVR_NO);
        nvr.put("nvrAuthCode", NVR_AUTH);
        nvr.put("outerAddress", mHost);
        nvr.put("outerPort", String.valueOf(mPort));
        nvr.put("outerSipAddress", mHost);
        nvr.put("outerSipPort", "5060");
        nvr.put("ringBeanList", list);
        return Map.of("nvrRingListBeanList", List.of(nvr));
    }

    private boolean owned(String user, Map<String, Object> item) {
        Ring r = rings.get((String) item.get("serialNo"));
        return r != null && user.equals(r.owner);
    }

    /** Messages of the user's rings from the start day to the end day (yyyy-MM-dd, both included). */
    private List<Map<String, Object>> messages(String user, String start, String end) {
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long from = day.parse(start).getTime(), to = day.parse(end).getTime() + 24 * 3600 * 1000L;
            for (Map<String, Object> m : mMessages) {
                long t = (Long) m.get("time");
                if (owned(user, m) && t >= from && t < to) list.add(m);
            }
        } catch (Exception e) {
            // an unreadable range gives no messages
        }
        return list;
    }

    /** One page of the user's alarms, newest first, older than tid (all when tid is empty). */
    private Map<String, Object> alarms(String user, String tid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        int max = 0;
        for (Map<String, Object> m : mAlarms) {
            if (owned(user, m)) {
                mine.add(0, m);
                max = Math.max(max, Integer.parseInt((String) m.get("tid")));
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> m : mine) {
            if (page.size() < PAGE && (tid == null || tid.isEmpty() || Integer.parseInt((String) m.get("tid")) < Integer.parseInt(tid))) {
                page.add(m);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("alarmLogs", page);
        r.put("total", mine.size());
        r.put("maxAlarmId", max);
        return r;
    }

    private String nvr(HttpExchange ex) {
        Ring r = rings.get(String.valueOf(ex.getRequestHeaders().getFirst("camera_no")));
        Map<String, Object> m = new LinkedHashMap<>();
        if (!"cameradetail".equals(ex.getRequestHeaders().getFirst("method")) || !NVR_AUTH.equals(ex.getRequestHeaders().getFirst("authcode")) || r == null) {
            m.put("code", "1");
            m.put("msg", "Refused");
            return json(m);
        }
        m.put("code", "0");
        m.put("msg", "ok");
        m.put("type", "ring");
        m.put("serial_no", r.serialNo);
        m.put("id", String.valueOf(r.id));
        m.put("status", String.valueOf(r.status));
        m.put("device_mode", "standin");
        m.put("message_enable", r.message_enable);
        m.put("senior_enable", r.senior_enable);
        m.put("push_enable", r.push_enable);
        m.put("senior_option", r.senior_option);
        m.put("message_time", r.message_time);
        return json(m);
    }

    /** The app's sign: MD5 hex of "k=v&..." (sorted keys, empty values left out, values URL-encoded with %20) and the app key. */
    private String sign(Map<String, String> q) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
            }
        }
        return md5(s + mAppKey);
    }

    /** The user name the app sends: AES/CBC of the name padded with spaces, in hex, under the app's fixed key. */
    private static String decryptUser(String hex) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(b), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON of maps, lists, strings and numbers. */
    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        return o instanceof Number ? o.toString() : "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String ok(Object payload) {
        return "<root status=\"ok\"><String><![CDATA[" + json(payload) + "]]></String></root>";
    }

    private static String fail(int code, String msg) {
        return "<root status=\"fail\"><error code=\"" + code + "\">" + msg + "</error></root>";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Runs on the address in the app's configs.xml (url_app), with its app id and key; args: configs.xml mobile pwd. */
    public static void main(String[] args) throws Exception {
        Element cfg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement();
        URI app = URI.create(cfg.getElementsByTagName("url_app").item(0).getTextContent());
        StandInDoorbellCloud cloud = new StandInDoorbellCloud(app.getHost(), app.getPort(),
                cfg.getElementsByTagName("appid").item(0).getTextContent(), cfg.getElementsByTagName("appkey").item(0).getTextContent());
        cloud.addUser(args[1], args[2]);
        cloud.addRing("RING0001", args[1]);
        cloud.addRing("RING0002", null);
        long now = System.currentTimeMillis();
        for (int i = 11; i >= 0; i--) {
            cloud.addMessage("RING0001", now - i * 9 * 3600 * 1000L);
            cloud.addAlarm("RING0001", now - i * 5 * 3600 * 1000L, i % 5);
        }
        cloud.start();
        System.out.println("doorbell cloud on " + app.getHost() + ":" + app.getPort());
    }
}
