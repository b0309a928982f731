/*
 * ORMLite mapping of the camera table, one row per camera, with a generated int key and columns
 * for the device id, name, password, camera type, MAC, IP address and port. ORMLite needs the
 * no-arg constructor to build instances when it reads rows back.
 */
package com.pritatra.smarthome_G2.data.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A camera the user added; camera type 100 is the cloud camera.
 */
@DatabaseTable(tableName = "camera")
public class CameraInfo {
    /**
     * Filled in by the database on create; this class has no accessor for it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String deviceId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String pwd;
    /**
     * Plain int column, so a camera whose type was never set stores 0.
     */
    @DatabaseField
    private int cameraType;
    /**
     * mac, ipAddr and port have setters only, so they are written to the row but not read back
     * through this class.
     */
    @DatabaseField
    private String mac;
    @DatabaseField
    private String ipAddr;
    @DatabaseField
    private int port;

    public CameraInfo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
