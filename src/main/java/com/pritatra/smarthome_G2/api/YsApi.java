/*
 * Builds a msg_type 10 request, POSTs it to the account server and parses the reply with Gson. Any
 * failure, from connecting through reading to parsing, is logged and returns null.
 */
package com.pritatra.smarthome_G2.api;

import com.google.gson.Gson;
import com.pritatra.smarthome_G2.data.entities.ys.YsResponse;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The camera-cloud (YS) token for the signed-in user, from the account server (msg_type 10): an XML body POSTed
 * as AccountApi does, a JSON reply with YsResponse's fields. Blocking; callers run it off the UI thread.
 */
public class YsApi {
    private static final String TAG = "YsApi";

    public static YsResponse getYsToken(String mobile) {
        // The user id is formed by AccountApi.userId, the same form the other account calls send,
        // and msg_seq gets a fresh random number on each request.
        String reqStr = "<xml><msg_type>10</msg_type><user_id>" + AccountApi.userId(mobile) + "</user_id><msg_seq>"
                + StringUtils.generateRandomNum() + "</msg_seq></xml>";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(System.getProperty("account.server", "http://203.0.113.10") + "/cloudyservice/cloudy/api/");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, or that call throws.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(reqStr.getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status, so the catch turns such a reply into
            // null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream resp = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Collects all the bytes before decoding once, so a multi-byte UTF-8 character split
            // across two 1024-byte reads stays intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                resp.write(buf, 0, n);
            }
            in.close();
            return new Gson().fromJson(resp.toString("UTF-8"), YsResponse.class);
        } catch (Exception e) {
            Logger.d(TAG, "getYsToken failed: " + e);
            return null;
        } finally {
            // Runs on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
