/*
 * Holds the reply to a device attribute change: the device id it concerns and the result string,
 * read back through the getters.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * Write reply; result "OK" means success.
 */
public class SetDeviceAttriResult extends BaseReceivedInfo {
    private String deviceId;
    private String result;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
