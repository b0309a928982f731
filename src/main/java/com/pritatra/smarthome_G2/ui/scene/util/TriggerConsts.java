package com.pritatra.smarthome_G2.ui.scene.util;

/**
 * Codes for the trigger op attribute and for device state values, written as strings into the
 * scene XML.
 */
public class TriggerConsts {
    public static final String COMP_GREATER_THAN = "L";
    public static final String COMP_LESS_THAN = "S";
    public static final String COMP_GREATER_OR_EQUAL_THAN = "LE";
    public static final String COMP_LESS_OR_EQUAL_THAN = "SE";
    public static final String COMP_NOT_EQUAL = "NE";
    /**
     * This is also the default op used when a trigger has no operator.
     */
    public static final String COMP_EQUAL = "E";

    //	<funcode name="LightOneStatusCOL">
    //		<command code="0" name="off" icon="scene/light_off.png"/>
    //		<command code="1" name="on" icon="scene/light_on.png"/>
    //	</funcode>
    public static final String LIGHT_OPEN = "1";
    public static final String LIGHT_CLOSE = "0";

    //	<funcode name="LockGlOne">
    //		<command code="0" name="关闭" icon="scene/lock_close.png"/>
    //		<command code="1" name="打开" icon="scene/lock_open.png"/>
    //		<command code="2" name="报警" icon="scene/lock_alarm.png"/>
    //	</funcode>
    public static final String LOCK_OPEN = "1";
    public static final String LOCK_ALARM = "2";
    public static final String LOCK_CLOSE = "0";

    /**
     * Security-device state codes. Unlike the lock codes, 2 means normal and 3 means alarm.
     */
    public static final String SEC_OPEN = "1";
    public static final String SEC_NORMAL = "2";
    public static final String SEC_ALARM = "3";
    public static final String SEC_CLOSE = "0";


}
