/*
 * Single-value enum that supplies the two camera-cloud base URLs.
 */
package com.pritatra.smarthome_G2.ezopensdk.demo;

/**
 * Camera-cloud server areas; the servers come from the "ezviz.server" setting.
 */
public enum ServerAreasEnum {
    /**
     * Both arguments read the same property, so setting it points the API and auth servers at one
     * address; when it is unset, each keeps its own default.
     */
    DEFAULT(System.getProperty("ezviz.server", "https://open.ys7.com"), System.getProperty("ezviz.server", "https://openauth.ys7.com"));

    public final String openApiServer;
    public final String openAuthApiServer;

    ServerAreasEnum(String openApiServer, String openAuthApiServer) {
        this.openApiServer = openApiServer;
        this.openAuthApiServer = openAuthApiServer;
    }

    @Override
    public String toString() {
        return name() + " " + openApiServer + " " + openAuthApiServer;
    }
}
