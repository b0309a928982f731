/*
 * Encodes air-conditioner key presses as hex command strings for one device and hands them to
 * TransparentDataHelper. Each public key method picks a fixed command number and, for set points
 * and timer, a data value; the private sendMessage builds the string and returns the helper's
 * result.
 */
package com.pritatra.smarthome_G2.ui.function.elec.center_air_condition;

import android.content.Context;

import com.pritatra.smarthome_G2.protocol.PacketUtils;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

public class CenterConditionController {

    /**
     * Command type prefix, written first in every message as "02".
     */
    private static final int CMD_TYPE = 2;

    private Context mContext;

    private String mDeviceId;




    public CenterConditionController(Context context, String deviceId) {
        super();
        mContext = context;
        mDeviceId = deviceId;

    }

    ///aCmdData为-1时，表示无此数据

    private boolean sendMessage(int aCmd, int aCmdData) {

        // Layout is type, command, then optional data, as lowercase hex; e.g. power on gives
        // "0201", requestCurrentState gives "0222", and keyOfCoolTempUp(25) gives "0210" followed
        // by PacketUtils.int2HexString(25, 1).
        StringBuilder tMessage = new StringBuilder();

        String tCmdTypeText = String.format("%02x", CMD_TYPE);
        tMessage.append(tCmdTypeText);

        String tCmdText = String.format("%02x", aCmd);
        tMessage.append(tCmdText);

        if (aCmdData != -1) {
            String tCmdDataText = PacketUtils.int2HexString(aCmdData, 1);
            tMessage.append(tCmdDataText);
        }

        return TransparentDataHelper.sendMessage(mContext, mDeviceId, tMessage.toString());
    }

    private boolean sendMessage(int aCmd) {

        return sendMessage(aCmd, -1);
    }

    public boolean keyOfPowerOn() {

        return sendMessage(1);
    }

    public boolean keyOfPowerOff() {

        return sendMessage(0);
    }

    public boolean keyOfModelCool() {
        return sendMessage(2);
    }

    public boolean keyOfModelHot() {
        return sendMessage(3);
    }

    public boolean keyOfModelWind() {
        return sendMessage(4);
    }

    public boolean keyOfModelDry() {
        return sendMessage(5);
    }

    public boolean keyOfModelAuto() {
        return sendMessage(6);
    }

    public boolean keyOfWindAuto() {
        return sendMessage(11);
    }

    public boolean keyOfWindLow() {
        return sendMessage(10);
    }

    public boolean keyOfWindMiddle() {
        return sendMessage(9);
    }

    public boolean keyOfWindHigh() {
        return sendMessage(8);
    }

    /**
     * Up and down send the same command 17 with the absolute target, so direction is carried only
     * by the value; the cool pair below does the same with 16.
     */
    public boolean keyOfHotTempUp(int aTemp) {
        return sendMessage(17, aTemp);
    }

    public boolean keyOfHotTempDown(int aTemp) {
        return sendMessage(17, aTemp);
    }

    public boolean keyOfCoolTempUp(int aTemp) {
        return sendMessage(16, aTemp);
    }

    public boolean keyOfCoolTempDown(int aTemp) {
        return sendMessage(16, aTemp);
    }

    /**
     * The timer uses command 18 with the hours, next after the set points (16 cool, 17 heat).
     */
    public boolean keyOfTimeUp(int time) {
        return sendMessage(18, time);
    }

    public boolean keyOfTimeDown(int time) {
        return sendMessage(18, time);
    }

    public boolean requestCurrentState() {

        return sendMessage(34);
    }
}
