/*
 * Builds infrared command strings for a set-top box on top of InfraredCmdProvider. getKeyMatchCmd
 * maps an integer key id to one cmdOf method. Each such method decodes a pair of strings from the
 * inherited mCmdSourceSetArray with Integer.decode and writes them into slots 3 and 4 of the
 * inherited mCmdMessageArray. It then calls setupCommonCmdPart and assembleCmdData, and the result
 * of assembleCmdData is the command. Slots 3 and 4 are shared and overwritten on every call, and
 * getMatchCmd reuses the volume-up command.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.settop;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

/**
 * The source pairs used here run from index 1 to 46, so the source array needs at least 47 entries
 * before menu, the highest pair, can be built without an ArrayIndexOutOfBoundsException.
 */
public class SetTopCmdProvider  extends InfraredCmdProvider{

    public SetTopCmdProvider(Context context) {
        super(context);
    }

    /**
     * Matching sends the same string a volume-up key press would produce.
     */
    @Override
    public String getMatchCmd() {
        return cmdOfVolUp();
    }

    /**
     * Returns null for any key id outside 0 to 22, since no case matches and cmd keeps its initial
     * value; for example keyId 10 selects cmdOfTwo, which reads source entries 5 and 6.
     */
    @Override
    public String getKeyMatchCmd(int keyId) {
        String cmd = null;
        // Ids by group: 0 standby, 1 guide, 2 menu, 3 back, 4 and 5 channel, 6 and 7 volume, 8
        // zero, 9 to 17 digits one to nine, 18 to 21 left, up, right, down, and 22 OK.
        switch (keyId) {
            case 4: // 频道加
                cmd = cmdOfChUp();
                break;
            case 5: // 频道减
                cmd = cmdOfChDown();
                break;
            case 6: // 音量加
                cmd = cmdOfVolUp();
                break;
            case 7: // 音量减
                cmd = cmdOfVolDown();
                break;
            case 2: // 菜单
                cmd = cmdOfMenu();
                break;
            case 1: // 导视
                cmd = cmdOfGuide();
                break;
            case 22: // OK
                cmd = cmdOfOk();
                break;
            case 3: // 返回
                cmd = cmdOfBack();
                break;
            case 0: // 待机
                cmd = cmdOfStandby();
                break;
            // Digit n from one to nine has key id n + 8 and source pair 2n + 1 and 2n + 2; for
            // seven, id 15 reads entries 15 and 16.
            case 9:
                cmd = cmdOfOne();
                break;
            case 10:
                cmd = cmdOfTwo();
                break;
            case 11:
                cmd = cmdOfThree();
                break;
            case 12:
                cmd = cmdOfFour();
                break;
            case 13:
                cmd = cmdOfFive();
                break;
            case 14:
                cmd = cmdOfSix();
                break;
            case 15:
                cmd = cmdOfSeven();
                break;
            case 16:
                cmd = cmdOfEight();
                break;
            case 17:
                cmd = cmdOfNine();
                break;
            // Zero breaks the digit pattern: id 8 reads entries 23 and 24, just after the guide
            // pair.
            case 8:
                cmd = cmdOfZero();
                break;
            case 19: // 上
                cmd = cmdOfArrowUp();
                break;
            case 21: // 下
                cmd = cmdOfArrowDown();
                break;
            case 18: // 左
                cmd = cmdOfArrowLeft();
                break;
            case 20: // 右
                cmd = cmdOfArrowRight();
                break;
        }

        return cmd;
    }

    /**
     * Relative path of the set-top key table, given to the superclass through this overridden
     * hook.
     */
    @Override
    protected String getArcTableFilePath() {
        return "infrared/settop/arc_table.json";
    }

    /**
     * Every cmdOf method below follows the same four steps; slots 3 and 4 are written before
     * setupCommonCmdPart and assembleCmdData run, so if those read the message array they see this
     * key's pair and not the previous key's.
     */
    String cmdOfVolUp() {
        // Integer.decode accepts decimal, 0x or # hex and leading-zero octal text, and throws
        // NumberFormatException on anything else, including null-free but malformed entries.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[37]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[38]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    /**
     * Standby uses the first pair, entries 1 and 2, and entry 0 is read by none of these methods.
     * It is public, like menu and the channel methods, so code outside the package can call it
     * directly.
     */
    public String cmdOfStandby() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[1]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[2]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfGuide() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[21]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[22]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    public String cmdOfMenu() {
        // Menu reads entries 45 and 46, the highest indices used in this class.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[45]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[46]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfBack() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[25]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[26]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    /**
     * Channel up and down read entries 41 to 44, right after the volume pairs at 37 to 40.
     */
    public String cmdOfChUp() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[41]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[42]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    public String cmdOfChDown() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[43]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[44]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfVolDown() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[39]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[40]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }


    String cmdOfZero() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[23]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[24]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfOne() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[3]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[4]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

   String cmdOfTwo() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[5]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[6]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfThree() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[7]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[8]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfFour() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[9]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[10]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfFive() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[11]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[12]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfSix() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[13]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[14]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

 String cmdOfSeven() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[15]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[16]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfEight() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[17]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[18]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfNine() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[19]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[20]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfOk() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[31]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[32]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    /**
     * Arrows and OK share the block of entries 27 to 36: up 27 and 28, left 29 and 30, OK 31 and
     * 32, right 33 and 34, down 35 and 36.
     */
    String cmdOfArrowUp(){
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[27]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[28]));
        super.setupCommonCmdPart();
        return assembleCmdData();

    }

     String cmdOfArrowLeft(){
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[29]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[30]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfArrowRight(){
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[33]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[34]));
        super.setupCommonCmdPart();
        return assembleCmdData();
    }

    String cmdOfArrowDown(){
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[35]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[36]));
        super.setupCommonCmdPart();
        return assembleCmdData();

    }
}
