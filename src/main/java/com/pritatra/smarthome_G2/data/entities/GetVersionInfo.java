/*
 * Holds the version reply: the version string plus a result string that callers check to learn
 * whether the gateway accepted the password.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * GetVersion reply; result "ERROR" means a wrong password.
 */
public class GetVersionInfo extends BaseReceivedInfo {
    private String result;
    private String version;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
