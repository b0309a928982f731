package com.pritatra.smarthome_G2.global.event;

/**
 * A device was renamed (the name is hex text).
 */
public class SetDeviceNameEvent {
    private String deviceId;
    /**
     * Hex text of the name's bytes, not display text; decode it before showing.
     */
    private String deviceName;

    public SetDeviceNameEvent(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
