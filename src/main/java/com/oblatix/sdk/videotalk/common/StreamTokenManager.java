/*
 * Singleton whose getToken reads the SDK's current access token on every call instead of caching
 * it.
 */
package com.oblatix.sdk.videotalk.common;

import com.videogo.openapi.EZOpenSDK;

/**
 * 取流token：当前登录的accessToken，未登录时为null
 */
public class StreamTokenManager {
    private static StreamTokenManager mInstance = new StreamTokenManager();

    public static StreamTokenManager getInstance() {
        return mInstance;
    }

    public String getToken() {
        return EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
    }
}
