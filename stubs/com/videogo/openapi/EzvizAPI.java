// Stand-in for the camera-cloud SDK's OpenAPI client: HTTP calls to the cloud (system property "ezviz.server"), each with the app key and access token.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();
    private String apiServer = System.getProperty("ezviz.server", "https://open.ys7.com");
    String appKey;
    String accessToken;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return accessToken != null;
    }

    /**
     * The second argument is ignored in this stub, while the SDK keeps it as its authentication
     * server.
     */
    public void setServerUrl(String apiServer, String authServer) {
        this.apiServer = apiServer;
    }

    public String getUserName() throws BaseException {
        JSONObject data = (JSONObject) get("/api/lapp/user/get", new ApiResponse());
        return data.optString("userName");
    }

    public Object get(String path, ApiResponse parser) throws BaseException {
        if (appKey == null) {
            throw new BaseException("SDK not initialised", 400001);
        }
        String body;
        try {
            String sep = path.contains("?") ? "&" : "?";
            // This stub sends the app key and token as query parameters of a GET request, while
            // the cloud's OpenAPI takes them as POST form fields.
            URL url = new URL(apiServer + path + sep + "appKey=" + URLEncoder.encode(appKey, "UTF-8")
                    + "&accessToken=" + URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            body = out.toString("UTF-8");
        } catch (Exception e) {
            throw new BaseException(e.toString(), 400031);
        }
        try {
            return parser.parse(body);
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException(e.toString(), 400030);
        }
    }
}
