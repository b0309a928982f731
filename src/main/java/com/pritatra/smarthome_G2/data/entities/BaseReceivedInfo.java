/*
 * Common base for received message entities: a func string and an int code with plain getters and
 * setters and no checks, plus twelve int constants named after get, set and delete requests.
 */
package com.pritatra.smarthome_G2.data.entities;

public class BaseReceivedInfo {

    /**
     * The constants are distinct and consecutive from 1 to 12; setCode accepts any int, not only
     * these.
     */
    public static final int CODE_GET_VERSION = 1;
    public static final int CODE_GET_ROOT_CONFIG = 2;
    public static final int CODE_GET_DEVICE_VALUE = 3;
    public static final int CODE_GET_DEVICES_VALUE = 4;
    public static final int CODE_SET_DEVICE_NAME = 5;
    public static final int CODE_SET_ROOM_NAME = 6;
    public static final int CODE_SET_FLOOR_NAME = 7;
    public static final int CODE_SET_BUILDING_NAME = 8;
    public static final int CODE_DELETE_DEVICE = 9;
    public static final int CODE_DELETE_ROOM = 10;
    public static final int CODE_DELETE_FLOOR = 11;
    public static final int CODE_DELETE_BUILDING = 12;

    protected String func;
    protected int code;

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
