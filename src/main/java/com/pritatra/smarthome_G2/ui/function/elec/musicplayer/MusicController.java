/*
 * Turns music player actions into hex command payloads and sends each one to a single device
 * through ClientManager. Every request method has the same path: it renders a command value, and
 * sometimes an index or volume argument, as hex. prefixMessageData then puts the command type
 * field in front, and sendMessage wraps the result in a TransparentData write element addressed to
 * mDeviceId. setDeviceId must be called first, because with no id every request returns false and
 * nothing is sent. The class also keeps a local repeat mode, which requestNexRepeatMode advances
 * one step at a time.
 */
package com.pritatra.smarthome_G2.ui.function.elec.musicplayer;

import android.content.Context;
import android.text.TextUtils;

import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.PacketUtils;

public class MusicController {

    /**
     * Field widths passed to PacketUtils.int2HexString: 1 for the command type and plain command
     * values, 2 for the track index and volume arguments.
     */
    private static final int CMD_TYPE_LENGTH = 1;
    private static final int CMD_VALUE_LENGTH = 1;
    private static final int MUSIC_INDEX_LENGTH = 2;
    private static final int MUSIC_VOLUME_LENGTH = 2;

    /**
     * "%02x" gives at least two lowercase hex digits, for example 7 gives "07", 16 gives "10" and
     * 20 gives "14". Only CMD_VALUE_REGREX is read below.
     */
    private static final String CMD_TYPE_REGREX = "%02x";
    private static final String CMD_VALUE_REGREX = "%02x";

    private Context mContext;
    /**
     * The last known repeat mode. requestNexRepeatMode steps forward from it, and the activity
     * overwrites it from every state report.
     */
    private RepeatMode mRepeatMode = RepeatMode.LIST_REPEAT;
    /**
     * Null until setDeviceId is called. While it is null or empty, sendMessage refuses to send.
     */
    private String mDeviceId ;

    MusicController(Context context){
        mContext = context;
    }

    public void setDeviceId(String aDeviceId){
        mDeviceId = aDeviceId;
    }

    /**
     * Every payload starts with the command type field, which is the int 0 rendered at
     * CMD_TYPE_LENGTH, followed by the command value and any argument.
     */
    private String prefixMessageData(String data){
        String tCmdTypeData = PacketUtils.int2HexString(0,CMD_TYPE_LENGTH);
        return tCmdTypeData + data;
    }


    /**
     * The hex payload and device id are substituted into the XML template by plain text
     * replacement. The result is whatever ClientManager.sendMessage returns, or false without
     * sending when no device id is set.
     */
    private boolean sendMessage(String data){
        if(!TextUtils.isEmpty(mDeviceId)){
            String msg = "<write func=\"TransparentData\"  id=\"${1}\" data=\"${2}\" />".replace("${1}",mDeviceId).replace("${2}",data);
            return ClientManager.getInstance().sendMessage(mContext, msg);
        }

        return false;

    }

    /**
     * The power, list, play, pause, next and previous requests differ only in the command value
     * given to PacketUtils (12, 13, 21, 0, 1, 4, 3), and none of them takes an argument.
     */
    public boolean requestPoweron(){
        String tCmdPlayData = PacketUtils.int2HexString(12,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPlayData);
        return sendMessage(tCmdData);
    }
    public boolean requestPoweroff(){
        String tCmdPauseData = PacketUtils.int2HexString(13,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPauseData);
        return sendMessage(tCmdData);
    }
    public boolean requestMusicList(){
        String tCmdPauseData = PacketUtils.int2HexString(21,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPauseData);
        return sendMessage(tCmdData);
    }
    public boolean requestPlay(){
        String tCmdPlayData = PacketUtils.int2HexString(0,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPlayData);
        return sendMessage(tCmdData);
    }


    public boolean requestPause(){
        String tCmdPauseData = PacketUtils.int2HexString(1,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPauseData);
        return sendMessage(tCmdData);
    }

    public boolean requestNext(){
        String tCmdNextData = PacketUtils.int2HexString(4,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdNextData);
        return sendMessage(tCmdData);
    }

    public boolean requestPrevious(){
        String tCmdPreviousData = PacketUtils.int2HexString(3,CMD_VALUE_LENGTH);
        String tCmdData = prefixMessageData(tCmdPreviousData);
        return sendMessage(tCmdData);
    }

    public boolean requestVolumeUp(){
        // Volume, mode, state and track commands format their value with "%02x" instead of
        // PacketUtils, for example 5 becomes "05".
        String tCmdVolumeUpData = String.format(CMD_VALUE_REGREX,5);
        String tCmdData = prefixMessageData(tCmdVolumeUpData);
        return sendMessage(tCmdData);
    }


    public boolean requestVolumeDown(){
        String tCmdVolumeDownData = String.format(CMD_VALUE_REGREX,6);
        String tCmdData = prefixMessageData(tCmdVolumeDownData);
        return sendMessage(tCmdData);
    }

    /**
     * The payload is the type, then value 7, then the volume at MUSIC_VOLUME_LENGTH. The volume is
     * passed through without a range check.
     */
    public boolean requestSetVolume(int volume){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,7);
        String tCmdVolumeData = PacketUtils.int2HexString(volume,MUSIC_VOLUME_LENGTH);
        String tCmdData = prefixMessageData(tCmdValueData + tCmdVolumeData);
        return sendMessage(tCmdData);
    }

    public void setCurrentRepeatMode(RepeatMode aMode){
        mRepeatMode = aMode;
    }
    /**
     * Picks the RepeatMode constant after the current one in declaration order, wrapping from the
     * last back to index 0. It sends the matching mode command and returns the mode in effect
     * afterwards. It returns null, without sending, when no mode is set.
     */
    public RepeatMode requestNexRepeatMode(){
        if(mRepeatMode != null){
            int tNextModeIndex = (mRepeatMode.ordinal()+1) % RepeatMode.values().length;
            RepeatMode tNextMode = RepeatMode.values()[tNextModeIndex];
            boolean tResult = false;
            switch (tNextMode){
                case LIST_REPEAT:
                    tResult = requestListRepeatMode();
                    break;
                case RANDOM:
                    tResult = requestRandomMode();
                    break;
                case SEQUENCE:
                    tResult = requestSequenceMode();
                    break;
                case SINGLE_REPEAT:
                    tResult = requestSingleRepeatMode();
                    break;
            }
            // The mode is only committed when the send succeeds. On failure the old mode is
            // returned, so the caller's icon stays unchanged.
            if(tResult){
                mRepeatMode = tNextMode;
            }
        }
        return mRepeatMode;
    }

    public boolean requestSingleRepeatMode(){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,8);
        String tCmdData = prefixMessageData(tCmdValueData);
        return sendMessage(tCmdData);
    }
    public boolean requestSequenceMode(){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,9);
        String tCmdData = prefixMessageData(tCmdValueData);
        return sendMessage(tCmdData);
    }

    public boolean requestListRepeatMode(){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,10);
        String tCmdData = prefixMessageData(tCmdValueData);
        return sendMessage(tCmdData);
    }
    public boolean requestRandomMode(){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,11);
        String tCmdData = prefixMessageData(tCmdValueData);
        return sendMessage(tCmdData);
    }

    public boolean requestCurrentState(){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,16);
        String tCmdData = prefixMessageData(tCmdValueData);
        return sendMessage(tCmdData);
    }

    /**
     * Value 18 is followed by the track index at MUSIC_INDEX_LENGTH. requestPlayMusic below builds
     * the same layout with value 20.
     */
    public boolean requestMusciInfo(int aMusicIndex){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,18);
        String tIndexData = PacketUtils.int2HexString(aMusicIndex,MUSIC_INDEX_LENGTH);
        String tCmdData = prefixMessageData(tCmdValueData + tIndexData);
        return sendMessage(tCmdData);
    }

    public boolean requestPlayMusic(int aMusicIndex){
        String tCmdValueData = String.format(CMD_VALUE_REGREX,20);
        String tIndexData = PacketUtils.int2HexString(aMusicIndex,MUSIC_INDEX_LENGTH);
        String tCmdData = prefixMessageData(tCmdValueData + tIndexData);
        return sendMessage(tCmdData);
    }

}
