/*
 * Holds string device-type codes in public static lists, one list per kind of scene condition or
 * action input described by the field comments. The lists start empty and are filled by the two
 * static blocks when the class is first initialized: condition groups in the first block and
 * action groups in the second. A code can sit in several lists, so a device's condition group and
 * action group are looked up independently.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

import java.util.ArrayList;
import java.util.List;

public class DevConditionActionType {
    //类型1：判断条件填写设备状态（开/关）
    public static List<String> DEV_CONDITION_TYPE1 = new ArrayList<>();

    //类型2：判断条件填写按键列表（按下，长按，双击）
    public static List<String> DEV_CONDITION_TYPE2 = new ArrayList<>();

    //类型3：判断条件为设备状态（在家/离家/触发/未触发/低电/正常）
    public static List<String> DEV_CONDITION_TYPE3 = new ArrayList<>();

    //类型4:判断条件为数字（有多少到多少）
    public static List<String> DEV_CONDITION_TYPE4 = new ArrayList<>();

    //可调灯调光
    public static List<String> DEV_CONDITION_ADJUST_LIGHT = new ArrayList<>();

    //============================================================
    //二选一的，互斥的
    public static List<String> ACTION_TWO_CHOICE_SEC = new ArrayList<>();
    public static List<String> ACTION_TWO_CHOICE_SWITCH = new ArrayList<>();
    public static List<String> ACTION_TWO_CHOICE_MUSIC = new ArrayList<>();
    //三个值的，在一个List里
    public static List<String> ACTION_THREE_CHOICE = new ArrayList<>();
    //四个值的，单独列在一个List里(风速)
    public static List<String> ACTION_FOUR_CHOICE_WIND_SPEED = new ArrayList<>();
    //可调光,调节亮度
    public static List<String> ACTION_ADJUST_LIGHT = new ArrayList<>();
    //可调光,调节色温
    public static List<String> ACTION_ADJUST_COLOR = new ArrayList<>();


    static {
        // Fills the condition lists. The fields are public and non-final, so other code can still
        // add to, clear or replace these lists after this block has run.
        DEV_CONDITION_TYPE1.add("20");
        DEV_CONDITION_TYPE1.add("21");
        DEV_CONDITION_TYPE1.add("22");
        DEV_CONDITION_TYPE1.add("25");
        DEV_CONDITION_TYPE1.add("26");
        DEV_CONDITION_TYPE1.add("27");
        DEV_CONDITION_TYPE1.add("46");
        DEV_CONDITION_TYPE1.add("491");
        DEV_CONDITION_TYPE1.add("492");
        DEV_CONDITION_TYPE1.add("493");

        DEV_CONDITION_TYPE2.add("24");

        DEV_CONDITION_TYPE3.add("50");
        DEV_CONDITION_TYPE3.add("101");
        DEV_CONDITION_TYPE3.add("121");

        DEV_CONDITION_TYPE4.add("42");
        DEV_CONDITION_TYPE4.add("43");
        DEV_CONDITION_TYPE4.add("44");
        DEV_CONDITION_TYPE4.add("45");
        // "111" is also the only brightness action code, and "60" below is also the only
        // wind-speed action code, so those devices appear in both a condition list and an action
        // list.
        DEV_CONDITION_TYPE4.add("111");
        DEV_CONDITION_TYPE4.add("60");
    }

    static {
        // These ten codes match DEV_CONDITION_TYPE1 entry for entry and in the same order, so
        // every device in that condition group is also a two-choice action device.
        ACTION_TWO_CHOICE_SEC.add("20");
        ACTION_TWO_CHOICE_SEC.add("21");
        ACTION_TWO_CHOICE_SEC.add("22");
        ACTION_TWO_CHOICE_SEC.add("25");
        ACTION_TWO_CHOICE_SEC.add("26");
        ACTION_TWO_CHOICE_SEC.add("27");
        ACTION_TWO_CHOICE_SEC.add("46");
        ACTION_TWO_CHOICE_SEC.add("491");
        ACTION_TWO_CHOICE_SEC.add("492");
        ACTION_TWO_CHOICE_SEC.add("493");


        ACTION_TWO_CHOICE_SWITCH.add("33");
        ACTION_TWO_CHOICE_SWITCH.add("47");
        // "50" and "101" also appear in DEV_CONDITION_TYPE3, so those devices get a status
        // condition but a two-way switch action.
        ACTION_TWO_CHOICE_SWITCH.add("50");
        ACTION_TWO_CHOICE_SWITCH.add("101");
        ACTION_TWO_CHOICE_SWITCH.add("494");
        ACTION_TWO_CHOICE_SWITCH.add("495");
        ACTION_TWO_CHOICE_SWITCH.add("600");
        ACTION_TWO_CHOICE_SWITCH.add("601");
        ACTION_TWO_CHOICE_SWITCH.add("602");
        ACTION_TWO_CHOICE_SWITCH.add("603");
        ACTION_TWO_CHOICE_SWITCH.add("604");
        ACTION_TWO_CHOICE_SWITCH.add("605");
        ACTION_TWO_CHOICE_SWITCH.add("606");

        // The music, wind-speed, brightness and colour-temperature action lists each hold a single
        // code.
        ACTION_TWO_CHOICE_MUSIC.add("30");

        ACTION_THREE_CHOICE.add("41");
        ACTION_THREE_CHOICE.add("48");
        ACTION_THREE_CHOICE.add("410");
        ACTION_THREE_CHOICE.add("411");
        ACTION_THREE_CHOICE.add("412");
        ACTION_THREE_CHOICE.add("413");
        ACTION_THREE_CHOICE.add("481");
        ACTION_THREE_CHOICE.add("482");

        ACTION_FOUR_CHOICE_WIND_SPEED.add("60");

        ACTION_ADJUST_LIGHT.add("111");

        // "121" is also listed in DEV_CONDITION_TYPE3.
        ACTION_ADJUST_COLOR.add("121");

    }
}
