/*
 * Integer key codes that AirConditionCmdProvider.getKeyMatchCmd switches on to pick a command.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao;

public class AirKeyData {
    public static final int AIR_POWER_ON = 0;
    public static final int AIR_MODEL_COOL = 1; // 模式：制冷
    public static final int AIR_MODEL_HOT = 2; // 模式:制热
    public static final int AIR_MODEL_WIND = 3; // 模式:送风
    public static final int AIR_MODEL_DRY = 4; // 模式:除湿
    public static final int AIR_MODEL_AUTO = 5; // 模式:自动
    /**
     * getKeyMatchCmd answers this key with a set-temperature command for 20.
     */
    public static final int AIR_TEMP_SEEK = 6; // 查询温度
    public static final int AIR_WIDN_DIR_MANUAL = 7; // 风向:手动
    public static final int AIR_WIND_DIR_AUTO = 8; // 风向:自动
    public static final int AIR_LOW_WIND = 9; // 风速:低
    public static final int AIR_MIDDLE_WIND = 10; // 风速:中
    public static final int AIR_HIGHT_WIND = 11; // 风速:高
    public static final int AIR_TEMP_ADD = 12; // 温度+
    public static final int AIR_TEMP_MINUS = 13; // 温度-
    /**
     * getKeyMatchCmd has no case for this code and returns null for it.
     */
    public static final int AIR_SET_TEMP = 14; // 设置温度
}
