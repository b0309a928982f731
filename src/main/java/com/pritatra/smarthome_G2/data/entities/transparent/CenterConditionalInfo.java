/*
 * Carries the received status of a central air conditioner. It extends TransparentReceivedInfo
 * with public int fields for mode, fan speed, several temperatures and power. The MODEL_, WIND_
 * and POWER_ constants give the codes that the commented fields document.
 */
package com.pritatra.smarthome_G2.data.entities.transparent;

/**
 * 中心设备状态信息
 */

public class CenterConditionalInfo extends TransparentReceivedInfo {
    public static final int MODEL_COOL = 0x00;          // 制冷模式
    public static final int MODEL_HOT = 0x01;           // 制热模式
    public static final int MODEL_WIND = 0x02;          // 送风模式
    public static final int MODEL_DRY = 0x03;           // 除湿模式

    public static final int WIND_LOW = 0x00;            // 低档
    public static final int WIND_MIDDLE = 0x01;         // 中档
    public static final int WIND_HIGH = 0x02;           // 高档
    public static final int WIND_AUTO = 0x03;           // 自动
    public static final int WIND_OFF = 0x04;            // 关闭

    public static final int POWER_OFF = 0;              // 设备关闭
    public static final int POWER_ON = 1;               // 设备开启

    public int mModelValue;            // 模式 [0制冷;1制热;2送风;3除湿]
    public int mWindSpeedValue;        // 风速 [0低风;1中风;2高风;3自动;4关闭]
    /**
     * These temperature fields have no getters and are public, so callers read and write them
     * directly. No range is enforced on any field in this class.
     */
    public int mWindTempValue;
    public int mHotTempValue;
    public int mCoolTempValue;
    public int mRoomTempValue;
    public int mPowerValue;            // 电源状态 [0设备关闭;1设备打开]

    public int getModel() {
        return mModelValue;
    }

    public int getWindSpeed() {
        return mWindSpeedValue;
    }

    public int getPowerValue() {
        return mPowerValue;
    }
}
