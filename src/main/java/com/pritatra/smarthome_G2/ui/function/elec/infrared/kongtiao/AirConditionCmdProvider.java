/*
 * Turns an air conditioner's infrared code table into hex command strings. dissolveCmd splits the
 * loaded source text into a code count and code tokens, and setupCmdMessageArray lays them out in
 * an integer list where each position has a fixed meaning. Each getter then overwrites a few
 * positions before assembleCmdData renders the whole list as hex. The list is shared, so a value
 * one getter writes stays in every later command until something overwrites it. The getters need
 * the list already filled, since set on a missing index throws.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

public class AirConditionCmdProvider extends InfraredCmdProvider{
    /**
     * Count taken from the first field of the source text; stays 0 while the source is null.
     */
    private int mCmdCount;

    public AirConditionCmdProvider(Context context) {
        super(context);
    }

    @Override
    protected String getArcTableFilePath() {
        return "infrared/kongtiao/kong_tiao_arc_table.json";
    }

    @Override
    protected void dissolveCmd() {
        // A null source is skipped. Otherwise, for "{3,[0x1A,0x2B,0x3C]}," the text is cut to
        // "{3,[0x1A,0x2B,0x3C]}". The count is "3", read from index 1 up to the first comma. The
        // tokens run from two characters past that comma to two before the end, giving "0x1A",
        // "0x2B" and "0x3C". A missing brace makes a substring call throw, and a non-numeric count
        // throws NumberFormatException.
        if(mCmdSourceSet != null){
            int tStartBlockIndex = mCmdSourceSet.indexOf("{");
            int tEndBlockIndex = mCmdSourceSet.lastIndexOf("},");

            mCmdSourceSet = mCmdSourceSet.substring(tStartBlockIndex, tEndBlockIndex + 1);

            int tCountTextStart = 1;
            int tCountTextEnd = mCmdSourceSet.indexOf(",");

            mCmdCount = Integer.valueOf(mCmdSourceSet.substring(tCountTextStart, tCountTextEnd));

            String tSubCmdSet = mCmdSourceSet.substring(tCountTextEnd + 2, mCmdSourceSet.length() - 2);
            mCmdSourceSetArray = tSubCmdSet.split(",");

        }

    }

    @Override
    protected void setupCmdMessageArray() {
        // Positions the getters write: 2 is the row number, 3 the value getCmdOfSettingTemp sets,
        // 5 the manual wind direction, 6 the wind speed or auto-direction flag, 7 the power flag,
        // 8 the key selector every getter sets, and 9 the mode. The codes start at index 11.
        mCmdMessageArray.add(0x30);
        mCmdMessageArray.add(0x01);
        mCmdMessageArray.add(cmdRowNumber); //命令编号
        mCmdMessageArray.add(0x19);
        mCmdMessageArray.add(0x01);
        mCmdMessageArray.add(0x02);

        mCmdMessageArray.add(0x01);
        mCmdMessageArray.add(0x01);
        mCmdMessageArray.add(0x01);
        mCmdMessageArray.add(0x01);

        mCmdMessageArray.add(mCmdCount + 1); //代表命令的数量

        // Only characters 2 and 3 of each token are read, as hex, so "0x1A" adds 26; a token
        // shorter than four characters throws, and so does a null token array.
        for(String tCmd : mCmdSourceSetArray) {
            mCmdMessageArray.add(Integer.valueOf(tCmd.substring(2, 4), 16));
        }

        mCmdMessageArray.add(0xFF);
        mCmdMessageArray.add(0x00);
    }


    @Override
    protected String assembleCmdData() {
        super.setupCommonCmdPart();

        // Index 2 gets four lowercase hex digits and every other value gets two. A row number of
        // 300 renders as "012c", so a list starting 0x30, 0x01, 300, 0x19 begins "3001012c19".
        // Wider values print all their digits.
        int size = mCmdMessageArray.size();
        StringBuilder tCmdBuilder = new StringBuilder();
        for(int i = 0; i<size; i++){
            int value = mCmdMessageArray.get(i);
            if(i == 2) {
                // the command row number takes two bytes
                tCmdBuilder.append(String.format("%04x", value));
            } else {
                tCmdBuilder.append(String.format("%02x", value));
            }
        }

        return tCmdBuilder.toString();
    }

    public String getPowerOnCmd() {
        mCmdMessageArray.set(7, 0x01);
        mCmdMessageArray.set(8, 0x01);
        return assembleCmdData();
    }

    public String getPowerOffCmd() {
        mCmdMessageArray.set(7, 0x00);
        mCmdMessageArray.set(8, 0x01);
        return assembleCmdData();
    }

    /**
     * The mode getters share selector 2 and differ only at index 9: 1 auto, 2 cool, 3 dry, 4 wind,
     * 5 hot.
     */
    String getModelCoolCmd() {
        mCmdMessageArray.set(8, 0x02);
        mCmdMessageArray.set(9, 0x02);
        return assembleCmdData();
    }

    String getModelHotCmd() {
        mCmdMessageArray.set(8, 0x02);
        mCmdMessageArray.set(9, 0x05);
        return assembleCmdData();
    }

    String getModelWindCmd() {
        mCmdMessageArray.set(8, 0x02);
        mCmdMessageArray.set(9, 0x04);
        return assembleCmdData();
    }

    String getModelDryCmd() {
        mCmdMessageArray.set(8, 0x02);
        mCmdMessageArray.set(9, 0x03);
        return assembleCmdData();
    }

    public String getModelAutoCmd() {
        mCmdMessageArray.set(8, 0x02);
        mCmdMessageArray.set(9, 0x01);
        return assembleCmdData();
    }

    String getWindDirectionManualTopCmd() {
        mCmdMessageArray.set(8, 0x04);
        mCmdMessageArray.set(5, 0x01);
        return assembleCmdData();
    }

    String getWindDirectionManualCenterCmd() {
        mCmdMessageArray.set(8, 0x04);
        mCmdMessageArray.set(5, 0x02);
        return assembleCmdData();
    }

    String getWindDirectionManualBottomCmd() {
        mCmdMessageArray.set(8, 0x04);
        mCmdMessageArray.set(5, 0x03);
        return assembleCmdData();
    }

    String getWindDirectionAutoOnCmd() {
        mCmdMessageArray.set(8, 0x05);
        mCmdMessageArray.set(6, 0x01);
        return assembleCmdData();
    }

    String getWindDirectionAutoOffCmd() {
        mCmdMessageArray.set(8, 0x05);
        mCmdMessageArray.set(6, 0x00);
        return assembleCmdData();
    }

    String getWindSpeedHighCmd() {
        mCmdMessageArray.set(8, 0x03);
        mCmdMessageArray.set(6, 0x04);
        return assembleCmdData();
    }

    String getWindSpeedMiddleCmd() {
        mCmdMessageArray.set(8, 0x03);
        mCmdMessageArray.set(6, 0x03);
        return assembleCmdData();
    }

    String getWindSpeedLowCmd() {
        mCmdMessageArray.set(8, 0x03);
        mCmdMessageArray.set(6, 0x02);
        return assembleCmdData();
    }

    String getWindSpeedAutoCmd() {
        mCmdMessageArray.set(8, 0x03);
        mCmdMessageArray.set(6, 0x01);
        return assembleCmdData();
    }

    /**
     * Only the selector changes, so index 3 keeps 0x19 from setup or the last value
     * getCmdOfSettingTemp wrote.
     */
    public String getTempUpCmd() {
        mCmdMessageArray.set(8, 0x06);

        return assembleCmdData();
    }

    public String getTempDownCmd() {
        mCmdMessageArray.set(8, 0x07);
        return assembleCmdData();
    }

    String getCmdOfSettingTemp(int temp) {
        mCmdMessageArray.set(8, 0x06);
        mCmdMessageArray.set(3, temp);
        return assembleCmdData();
    }

    @Override
    public String getMatchCmd() {
        return getPowerOnCmd();
    }

    @Override
    public String getKeyMatchCmd(int key_type) {
        switch (key_type) {
            case AirKeyData.AIR_POWER_ON:
                return getPowerOnCmd();
            case AirKeyData.AIR_MODEL_COOL:
                return getModelCoolCmd();
            case AirKeyData.AIR_MODEL_HOT:
                return getModelHotCmd();
            case AirKeyData.AIR_MODEL_WIND:
                return getModelWindCmd();
            case AirKeyData.AIR_MODEL_DRY:
                return getModelDryCmd();
            case AirKeyData.AIR_MODEL_AUTO:
                return getModelAutoCmd();
            case AirKeyData.AIR_TEMP_SEEK:
                return getCmdOfSettingTemp(20);
            case AirKeyData.AIR_WIDN_DIR_MANUAL:
                return getWindDirectionManualBottomCmd();
            case AirKeyData.AIR_WIND_DIR_AUTO:
                return getWindDirectionAutoOnCmd();
            case AirKeyData.AIR_LOW_WIND:
                return getWindSpeedLowCmd();
            case AirKeyData.AIR_MIDDLE_WIND:
                return getWindSpeedMiddleCmd();
            case AirKeyData.AIR_HIGHT_WIND:
                return getWindSpeedHighCmd();
            case AirKeyData.AIR_TEMP_ADD:
                return getTempUpCmd();
            case AirKeyData.AIR_TEMP_MINUS:
                return getTempDownCmd();
            default:
                return null;
        }
    }
}
