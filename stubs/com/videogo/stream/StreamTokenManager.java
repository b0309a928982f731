// Stand-in for the camera-cloud SDK's stream-token holder: hands the access token to the stream engine.
package com.videogo.stream;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

public class StreamTokenManager {
    private static final StreamTokenManager INSTANCE = new StreamTokenManager();
    private volatile String streamToken;

    public static StreamTokenManager getInstance() {
        return INSTANCE;
    }

    public void refreshTokenInEZStreamClient() throws BaseException {
        String token = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        if (token == null) {
            throw new BaseException("no access token", 400002);
        }
        streamToken = token;
    }

    public String getStreamToken() {
        return streamToken;
    }
}
