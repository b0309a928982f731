/*
 * Serializable holder for one linkage rule: up to four trigger conditions, kept in four parallel
 * field groups, and a list of SceneSet actions. SceneInfo sets the slot order. The fields with no
 * suffix are the first trigger, and suffixes 1, 2 and 3 are the second, third and fourth. When
 * SceneInfo.convertToSceneIf writes a rule, it gives every filled slot the same tick (the rule's
 * pause-detect seconds) and a funid of "0". When SceneInfo.convertToLinkActionInfo reads a rule
 * back, it parses only the unsuffixed tick. Slots with no trigger stay null.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：场景if联动
 *
 */
public class SceneIf implements Serializable {

    /**
     * Fixed at 1L. Changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Device id of the second trigger slot. SceneInfo writes the trigger at list index 1 here, and
     * on reading adds it only when this is non-null and found in the device map.
     */
    private String deviceid1;    //触发联动设备id号
    /**
     * Device id of the first trigger slot. If it is empty or missing from the device map,
     * convertToLinkActionInfo drops the whole rule, even when later slots are set.
     */
    private String deviceid;
    /**
     * SceneInfo always writes "0" here and never reads it back.
     */
    private String funid;
    /**
     * Copied as-is from WrappedSceneDeviceInfo.op and back; nothing here interprets it.
     */
    private String op;
    private String value;
    /**
     * Holds the rule's pause-detect seconds as a decimal string, for example "5". On reading,
     * Integer.valueOf parses it, and a non-numeric or null value leaves the pause unset.
     */
    private String tick;

    /**
     * Second-slot fields, filled from the trigger at list index 1.
     */
    private String funid1;
    private String op1;
    private String value1;
    private String tick1;

    //第三个设备
    private String deviceid2;
    /**
     * Third-slot fields, filled from the trigger at list index 2.
     */
    private String funid2;
    private String op2;
    private String value2;
    private String tick2;
    //第四个设备
    private String deviceid3;
    /**
     * Fourth-slot fields, filled from the trigger at list index 3. Triggers after the fourth have
     * no slot and are lost.
     */
    private String funid3;
    private String op3;
    private String value3;
    private String tick3;

    /** 联动执行动作列表 **/
    private List<SceneSet> setList;

    public String getDeviceid1() {
        return deviceid1;
    }

    public void setDeviceid1(String deviceid1) {
        this.deviceid1 = deviceid1;
    }

    public String getDeviceid2() {
        return deviceid2;
    }

    public void setDeviceid2(String deviceid2) {
        this.deviceid2 = deviceid2;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getFunid1() {
        return funid1;
    }

    public void setFunid1(String funid1) {
        this.funid1 = funid1;
    }

    public String getFunid2() {
        return funid2;
    }

    public void setFunid2(String funid2) {
        this.funid2 = funid2;
    }

    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getOp1() {
        return op1;
    }

    public void setOp1(String op1) {
        this.op1 = op1;
    }

    public String getOp2() {
        return op2;
    }

    public void setOp2(String op2) {
        this.op2 = op2;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public List<SceneSet> getSetList() {
        return setList;
    }

    public void setSetList(List<SceneSet> setList) {
        this.setList = setList;
    }

    public String getTick1() {
        return tick1;
    }

    public void setTick1(String tick1) {
        this.tick1 = tick1;
    }

    public String getTick2() {
        return tick2;
    }

    public void setTick2(String tick2) {
        this.tick2 = tick2;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceid3() {
        return deviceid3;
    }

    public void setDeviceid3(String deviceid3) {
        this.deviceid3 = deviceid3;
    }

    public String getFunid3() {
        return funid3;
    }

    public void setFunid3(String funid3) {
        this.funid3 = funid3;
    }

    public String getOp3() {
        return op3;
    }

    public void setOp3(String op3) {
        this.op3 = op3;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getTick3() {
        return tick3;
    }

    public void setTick3(String tick3) {
        this.tick3 = tick3;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    @Override
    public String toString() {
        // Prints every slot, including null ones, and formats setList through SceneSet.toString.
        return "SceneIf{" +
                "deviceid1='" + deviceid1 + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", funid='" + funid + '\'' +
                ", op='" + op + '\'' +
                ", value='" + value + '\'' +
                ", tick='" + tick + '\'' +
                ", funid1='" + funid1 + '\'' +
                ", op1='" + op1 + '\'' +
                ", value1='" + value1 + '\'' +
                ", tick1='" + tick1 + '\'' +
                ", deviceid2='" + deviceid2 + '\'' +
                ", funid2='" + funid2 + '\'' +
                ", op2='" + op2 + '\'' +
                ", value2='" + value2 + '\'' +
                ", tick2='" + tick2 + '\'' +
                ", deviceid3='" + deviceid3 + '\'' +
                ", funid3='" + funid3 + '\'' +
                ", op3='" + op3 + '\'' +
                ", value3='" + value3 + '\'' +
                ", tick3='" + tick3 + '\'' +
                ", setList=" + setList +
                '}';
    }
}
