/*
 * Holds an app key, access token, two server addresses and a server area id in public fields, and
 * toString renders all of them as JSON through Gson.
 */
package com.pritatra.smarthome_G2.ezopensdk.demo;

import com.google.gson.Gson;

public class SdkInitParams {

    public String appKey;
    public String accessToken;
    public String openApiServer;
    public String openAuthApiServer;
    public int serverAreaId;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
