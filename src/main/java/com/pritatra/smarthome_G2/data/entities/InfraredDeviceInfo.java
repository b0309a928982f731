package com.pritatra.smarthome_G2.data.entities;

/**
 * Bus event naming a new infrared device.
 */
public class InfraredDeviceInfo {
    /**
     * getInfo returns the held DeviceInfo itself, not a copy.
     */
    private DeviceInfo info;

    public DeviceInfo getInfo() {
        return info;
    }
}
