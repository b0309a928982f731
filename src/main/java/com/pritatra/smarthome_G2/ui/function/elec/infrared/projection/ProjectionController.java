/*
 * Turns projector remote actions into device sends: each public action asks the injected
 * ProjectionCmdProvider for one command string and passes it, with the stored context and device
 * id, to TransparentDataHelper.sendMessage, returning that call's boolean. setCmdProvider must run
 * before any action, because a null provider makes every action throw NullPointerException.
 * setDeviceId picks the target and can change between sends.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.projection;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

/**
 * 投影仪控制器
 */
public class ProjectionController {


    /**
     * Source of every command string; stays null until setCmdProvider is called.
     */
    private ProjectionCmdProvider mCmdProvider;

    private Context mContext;

    /**
     * Read at send time, so a later setDeviceId call affects only the sends made after it; null if
     * never set.
     */
    private String mDeviceId;

    public ProjectionController(Context context) {
        mContext = context;
    }

    /**
     * Single path every action takes; the result is sendMessage's own boolean, passed back
     * unchanged.
     */
    private boolean sendControlCmd(String tCmd) {
        return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
    }

    public void setDeviceId(String aDeviceId) {
        mDeviceId = aDeviceId;
    }

    public void setCmdProvider(ProjectionCmdProvider aProvider) {
        mCmdProvider = aProvider;
    }

    /**
     * A true argument sends the power-on command and false the power-off one, e.g.
     * togglePower(false) sends getPowerOffCmd().
     */
    public boolean togglePower(boolean toggle) {
        if (toggle) {
            return sendControlCmd(mCmdProvider.getPowerOnCmd());
        }
        return sendControlCmd(mCmdProvider.getPowerOffCmd());
    }

    /**
     * The menu, navigation, source, picture, focus and volume actions from here on take no
     * arguments and each send exactly one provider command.
     */
    public boolean showMenu() {
        return sendControlCmd(mCmdProvider.getMenuCmd());
    }

     public boolean ok() {
        return sendControlCmd(mCmdProvider.getOkCmd());
    }

    public boolean setSourceToComputer() {
        return sendControlCmd(mCmdProvider.getComputerCmd());
    }

    public boolean setSourceToVideo() {
        return sendControlCmd(mCmdProvider.getVideoCmd());
    }

    public boolean showSourceMenu() {
        return sendControlCmd(mCmdProvider.getSourceCmd());
    }

    public boolean setAuto(){
        return sendControlCmd(mCmdProvider.getAutoCmd());
    }

    public boolean setPause(){
        return sendControlCmd(mCmdProvider.getPauseCmd());
    }

    public boolean setMute(){
        return sendControlCmd(mCmdProvider.getMuteCmd());
    }

     public boolean back() {
        return sendControlCmd(mCmdProvider.getBackCmd());
    }

    public boolean up() {
        return sendControlCmd(mCmdProvider.getUpCmd());
    }

    public boolean down() {
        return sendControlCmd(mCmdProvider.getDownCmd());
    }

    public boolean left() {
        return sendControlCmd(mCmdProvider.getLeftCmd());
    }

     public boolean right() {
        return sendControlCmd(mCmdProvider.getRightCmd());
    }

     public boolean foucsUp() {
        return sendControlCmd(mCmdProvider.getFocusUpCmd());
    }

     public boolean foucsDown() {
        return sendControlCmd(mCmdProvider.getFocusUpDown());
    }

  public boolean pictureUp() {
        return sendControlCmd(mCmdProvider.getPictureUpCmd());
    }

    public boolean pictureDown() {
        return sendControlCmd(mCmdProvider.getPictureDownCmd());
    }

    public boolean volumeUp() {
        return sendControlCmd(mCmdProvider.getVolumeUpCmd());
    }

    public boolean volumeDown() {
        return sendControlCmd(mCmdProvider.getVolumeDownCmd());
    }



}
