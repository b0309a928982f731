// Stand-in for the account server (sign-in service) and its privacy page: plain Java HTTP on loopback, state in memory.
package com.pritatra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the app's XML bodies (msg_type and the fields AccountApi and HostSettingActivity send) on
 * /cloudyservice/cloudy/api/ and answers JSON (msgRsp "OK", or "ERR" with errMsg). Keeps the accounts
 * (user id as the app encodes it, MD5 of the password), the push id of each login, the codes it was
 * asked to text or mail (printed, as a relay would deliver them), ring bindings, camera-cloud tokens
 * (asked of the camera cloud, setCameraCloud); host push
 * unbinding is only printed (the pushes come from the gateway). Serves the privacy page at /privacy.html.
 */
public class StandInAccount {
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final Map<String, String> mPwds = new ConcurrentHashMap<>();
    private final Map<String, String> mPushIds = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> mRings = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private String mCameraCloud, mCameraAppKey, mCameraAppSecret, mExtra;

    /** The camera cloud (its OpenAPI base URL) and this server's app key and secret there, for camera tokens (msg_type 10). */
    public void setCameraCloud(String url, String appKey, String appSecret) {
        mCameraCloud = url;
        mCameraAppKey = appKey;
        mCameraAppSecret = appSecret;
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the base URL for the "account.server" setting. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/cloudyservice/cloudy/api/", this::api);
        mServer.createContext("/privacy.html", ex -> reply(ex, "text/html",
                "<html><body><h3>Privacy policy</h3><p>Your account name and password hash are kept to sign you in;"
                        + " nothing else is collected.</p></body></html>"));
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last code sent to this mobile or e-mail address, as its owner would read it. */
    public String lastCode(String to) {
        return mCodes.get(to);
    }

    private void api(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        Map<String, String> f = new HashMap<>();
        Matcher m = FIELD.matcher(body.toString("UTF-8"));
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        String err;
        String extra;
        synchronized (this) {
            mExtra = "";
            err = handle(f);
            extra = mExtra;
        }
        String seq = f.getOrDefault("msg_seq", "");
        reply(ex, "application/json", err == null
                ? "{\"msgRsp\":\"OK\"," + extra + "\"msgSeq\":\"" + seq + "\",\"errCode\":\"0\",\"errMsg\":\"\"}"
                : "{\"msgRsp\":\"ERR\",\"msgSeq\":\"" + seq + "\",\"errCode\":\"1\",\"errMsg\":\"" + err + "\"}");
    }

    /** Does the request; returns null when done, else the message for the user. */
    private String handle(Map<String, String> f) {
        String user = f.get("user_id");
        String pwd = f.get("user_pwd");
        switch (f.getOrDefault("msg_type", "")) {
            case "1":
                if (f.containsKey("phone")) {   // host push unbinding (same type as a mobile registration)
                    System.out.println("[StandInAccount] pushes of host " + f.get("host") + " to phone " + f.get("phone") + " stopped");
                    return null;
                }
                // a registration by mobile: as by e-mail
            case "8":   // registration by mobile (1) or e-mail (8)
                if (user == null || pwd == null) {
                    return "Missing account or password";
                }
                return mPwds.putIfAbsent(user, pwd) == null ? null : "The account already exists";
            case "2":   // login
                if (!mPwds.containsKey(user)) {
                    return "No such account";
                }
                if (!mPwds.get(user).equals(pwd)) {
                    return "Wrong password";
                }
                mPushIds.put(user, f.getOrDefault("push_id", ""));
                return null;
            case "3":   // find password: the app has checked the code it sent
                return mPwds.replace(user, pwd) != null ? null : "No such account";
            case "4":   // modify password
                if (!mPwds.containsKey(user)) {
                    return "No such account";
                }
                return mPwds.replace(user, f.get("old_pwd"), pwd) ? null : "Wrong old password";
            case "5":
                return relay("SMS to " + f.get("mobile") + " (template " + f.get("template") + ")", f.get("mobile"), f.get("code"));
            case "6":
                return relay("Mail (" + f.get("lan") + ", " + ("1".equals(f.get("register")) ? "register" : "reset")
                        + ") to " + f.get("email"), f.get("email"), f.get("code"));
            case "7":   // ring bound by this user
                if (!mPwds.containsKey(user)) {
                    return "No such account";
                }
                mRings.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(f.get("ring_sn"), f.getOrDefault("ring_name", ""));
                return null;
            case "9":   // ring unbound
                Map<String, String> rings = mRings.get(user);
                return rings != null && rings.remove(f.get("ring_sn")) != null ? null : "This ring is not bound";
            case "10":  // camera-cloud token of this user, asked of the camera cloud with this server's app key
                return mPwds.containsKey(user) ? cameraToken(user) : "No such account";
            default:
                return "Unknown msg_type";
        }
    }

    private String cameraToken(String user) {
        try (InputStream in = new java.net.URL(mCameraCloud + "/api/lapp/token/get?appKey=" + mCameraAppKey
                + "&appSecret=" + mCameraAppSecret + "&account=" + user).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"accessToken\":\"([^\"]+)\"").matcher(body);
            if (!m.find()) {
                return "Camera cloud refused: " + body.replace('"', '\'');
            }
            mExtra = "\"account_id\":\"" + user + "\",\"access_token\":\"" + m.group(1) + "\",";
            return null;
        } catch (IOException | RuntimeException e) {
            return "Camera cloud unreachable";
        }
    }

    private String relay(String what, String to, String code) {
        if (to == null || code == null) {
            return "Missing address or code";
        }
        mCodes.put(to, code);
        System.out.println("[StandInAccount] " + what + ": code " + code);
        return null;
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StandInAccount().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
