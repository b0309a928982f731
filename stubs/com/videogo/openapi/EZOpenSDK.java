// Stand-in for the camera-cloud SDK's entry point: app key, access token and the device list, through EzvizAPI.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    /**
     * This stub only records the app key and reports whether it is non-null, while the SDK's
     * initLib also loads its native libraries.
     */
    public static boolean initLib(Application application, String appKey) {
        EzvizAPI.getInstance().appKey = appKey;
        return appKey != null;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().accessToken = accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        EZAccessToken token = new EZAccessToken();
        token.setAccessToken(EzvizAPI.getInstance().accessToken);
        return token;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        JSONArray arr = (JSONArray) EzvizAPI.getInstance().get("/api/lapp/device/list?pageStart=" + pageIndex
                + "&pageSize=" + pageSize, new ApiResponse());
        List<EZDeviceInfo> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            EZDeviceInfo info = new EZDeviceInfo();
            com.videogo.util.ReflectionUtils.convJSONToObject(arr.optJSONObject(i), info);
            list.add(info);
        }
        return list;
    }
}
