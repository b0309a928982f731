// Stand-in for the camera-cloud SDK's device entry (serial, name, 1 = online).
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private int status;

    public String getDeviceSerial() { return deviceSerial; }
    public String getDeviceName() { return deviceName; }
    public int getStatus() { return status; }
}
