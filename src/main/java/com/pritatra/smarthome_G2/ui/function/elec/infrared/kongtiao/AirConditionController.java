/*
 * Sends air-conditioner commands to one device. Each method asks the provider for a hex command
 * and passes it with the device id to TransparentDataHelper.sendMessage, returning that call's
 * boolean. setCmdProvider must be called before any command method, since mCmdProvider is used
 * without a check. setDeviceId must come before sending, otherwise null is passed as the id.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

public class AirConditionController {

    private Context mContext;
    private String mDeviceId;

    private AirConditionCmdProvider mCmdProvider;

    public AirConditionController(Context context) {
        this.mContext = context;
    }

    private boolean sendControlCmd(String tCmd){
        return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setCmdProvider(AirConditionCmdProvider provider) {
        this.mCmdProvider = provider;
    }

    public boolean togglePower(boolean isOn) {
        if(isOn) {
            return sendControlCmd(mCmdProvider.getPowerOnCmd());
        } else {
            return sendControlCmd(mCmdProvider.getPowerOffCmd());
        }
    }

    public boolean setModelCool() {
        return sendControlCmd(mCmdProvider.getModelCoolCmd());
    }

    public boolean setModelHot() {
        return sendControlCmd(mCmdProvider.getModelHotCmd());
    }

    public boolean setModelWind() {
        return sendControlCmd(mCmdProvider.getModelWindCmd());
    }

    public boolean setModelDry(){
        return sendControlCmd(mCmdProvider.getModelDryCmd());
    }

    public boolean setModelAuto(){
        return sendControlCmd(mCmdProvider.getModelAutoCmd());
    }

    public boolean setWindDirectionManual() {
        // Manual direction always uses the bottom position.
        return sendControlCmd(mCmdProvider.getWindDirectionManualBottomCmd());
    }

    public boolean setWindDirectionAuto(){
        return sendControlCmd(mCmdProvider.getWindDirectionAutoOnCmd());
    }

    public boolean setWindLow(){
        return sendControlCmd(mCmdProvider.getWindSpeedLowCmd());
    }

    public boolean setWindMiddle(){
        return sendControlCmd(mCmdProvider.getWindSpeedMiddleCmd());
    }

    public boolean setWindHigh(){
        return sendControlCmd(mCmdProvider.getWindSpeedHighCmd());
    }


    /**
     * The temperature is written into the provider's shared list, so later commands from that
     * provider carry it too until it is overwritten.
     */
    public boolean setTemperature(int aTemp) {
        return sendControlCmd(mCmdProvider.getCmdOfSettingTemp(aTemp));
    }
}
