package com.pritatra.smarthome_G2.ui.function.elec.infrared.projection;

/**
 * Key ids run from 0 to 19 with no gaps; the values are indexes shared with the projector key
 * layout, so renumbering one shifts every key after it.
 */
public class ProjectionKeyData {

    /**
     * 投影仪常用遥控按键
     */
    public static final int KEY_POWER = 0; //开关
    public static final int KEY_MENU = 1; //菜单
    public static final int KEY_PC = 2; //电脑
    public static final int KEY_VIDEO = 3; //视频
    public static final int KEY_SOURCE = 4; //信号源
    public static final int KEY_AUTO = 5; //自动
    public static final int KEY_PAUSE = 6; //暂停
    public static final int KEY_MUTE = 7; //静音
    public static final int KEY_BACK = 8; //返回
    /**
     * MINI means decrease and MAX means increase, for volume, picture and focus alike.
     */
    public static final int KEY_VOL_MINI = 9; //音量减
     public static final int KEY_VOL_MAX = 10; //音量加
    public static final int KEY_PIC_MINI = 11; //图像减
    public static final int KEY_PIC_MAX = 12; //图像加
    public static final int KEY_FOUSE_MINI = 13; //焦距减
    public static final int KEY_FOUSE_MAX = 14; //焦距加
    /**
     * The arrow keys are numbered left, up, right, down, not in screen order.
     */
    public static final int KEY_ROUND_LEFT = 15; //左
    public static final int KEY_ROUND_UP = 16; //上
    public static final int KEY_ROUND_RIGHT = 17; //右
    public static final int KEY_ROUND_DOW = 18; //下
    public static final int KEY_ROUND_OK = 19; //OK


}
