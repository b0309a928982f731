/*
 * Holds one pushed value update: device id, function id, value and state, as strings. Receivers
 * can read the device, value and state back, but funid has a setter only.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;

/**
 * Single device value push (GetDeviceValue), sent on as a broadcast extra.
 */
public class DeviceValueInfo extends BaseReceivedInfo implements Serializable {
    /**
     * Pinned so an instance serialized into an Intent extra reads back as the same class version.
     */
    private static final long serialVersionUID = 1L;
    private String deviceid;
    private String funid;
    private String value;
    private String state;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
