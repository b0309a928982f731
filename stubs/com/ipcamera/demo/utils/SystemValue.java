// Stand-in for the P2P camera SDK's shared values: the camera in use.
package com.ipcamera.demo.utils;

public class SystemValue {
    public static String deviceName;
    public static String deviceId;
    public static String devicePass;
}
