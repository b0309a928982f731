/*
 * Serializable holder for one scene action: a device id, a funid, a value and a tick, all kept as
 * strings. SceneInfo.convertToSceneSet fills it with funid "0" and copies tick and value.
 * SceneInfo.convertToActionList reads back the device id, tick and value, and logs each kept
 * instance through toString.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;

/**
 * 描述：场景执行动作
 *
 */
public class SceneSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceid;
    private String funid;
    private String value;
    private String tick;



    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }


    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SceneSet{" +
                "deviceid='" + deviceid + '\'' +
                ", funid='" + funid + '\'' +
                ", value='" + value + '\'' +
                ", tick='" + tick + '\'' +
                '}';
    }
}
