/*
 * Builds the infrared command string for each key of an IPTV remote by filling two key-specific
 * slots of an inherited message list and then calling inherited helpers. Every cmdOf method reads
 * a fixed pair of neighbouring entries from mCmdSourceSetArray and decodes them with
 * Integer.decode. It writes them to positions 3 and 4 of mCmdMessageArray, calls
 * setupCommonCmdPart, and returns what assembleCmdData returns. getKeyMatchCmd maps a key index
 * from 0 to 23 onto these methods, and getMatchCmd always answers with the volume-up command.
 * Slots 3 and 4 live in shared fields, so each call overwrites what the previous call wrote there.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

public class IptvCmdProvider extends InfraredCmdProvider {
    public IptvCmdProvider(Context context) {
        super(context);
    }

    @Override
    public String getMatchCmd() {
        // The matching command is the volume-up one, built from source entries 5 and 6.
        return cmdOfVolUp();
    }

    @Override
    public String getKeyMatchCmd(int index) {
        // Index order: 0 power, 1 guide, 2 mute, 3 play, 4 back, 5 and 6 channel up and down, 7
        // and 8 volume up and down, 9 to 18 digits zero to nine, 19 to 22 arrows left, up, right
        // and down, 23 OK; for example index 12 gives cmdOfThree.
        switch (index) {
            case 0:
                return cmdOfPower();
            case 1:
                return cmdOfGuide();
            case 2:
                return cmdOfMute();
            case 3:
                return cmdOfPlay();
            case 4:
                return cmdOfBack();
            case 5:
                return cmdOfChUp();
            case 6:
                return cmdOfChDown();
            case 7:
                return cmdOfVolUp();
            case 8:
                return cmdOfVolDown();
            case 9:
                return cmdOfZero();
            case 10:
                return cmdOfOne();
            case 11:
                return cmdOfTwo();
            case 12:
                return cmdOfThree();
            case 13:
                return cmdOfFour();
            case 14:
                return cmdOfFive();
            case 15:
                return cmdOfSix();
            case 16:
                return cmdOfSeven();
            case 17:
                return cmdOfEight();
            case 18:
                return cmdOfNine();
            case 19:
                return cmdOfArrowLeft();
            case 20:
                return cmdOfArrowUp();
            case 21:
                return cmdOfArrowRight();
            case 22:
                return cmdOfArrowDown();
            case 23:
                return cmdOfOk();
        }
        // Any index outside 0 to 23, negative ones included, matches no case and yields null, so
        // callers must handle a null command.
        return null;
    }

    @Override
    protected String getArcTableFilePath() {
        // Relative path of the JSON table for this device type; it is a constant, so every
        // instance gives the same path.
        return "infrared/iptv/arc_table.json";
    }

    public String cmdOfVolUp() {
        // Integer.decode accepts decimal, hex with a 0x, 0X or # prefix, and octal with a leading
        // zero, and throws NumberFormatException for anything else, so a malformed entry makes the
        // whole command call fail with an exception.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[5]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[6]));
        // Slots 3 and 4 are written first and the common part is set up afterwards, the same order
        // every cmdOf method keeps.
        setupCommonCmdPart();
        return assembleCmdData();
    }

    public String cmdOfPower() {
        // Power reads pair 1 and 2, the lowest entries any key uses; entry 0 is not read anywhere
        // in this class.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[1]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[2]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfGuide() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[9]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[10]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfMenu() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[11]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[12]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfMute() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[3]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[4]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfBack() {
        // Back reads pair 45 and 46, the highest indices here, so mCmdSourceSetArray needs at
        // least 47 entries or these reads throw ArrayIndexOutOfBoundsException.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[45]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[46]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfChUp() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[9]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[10]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfChDown() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[11]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[12]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfVolDown() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[7]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[8]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfZero() {
        // Zero comes after nine in the source array, at pair 43 and 44.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[43]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[44]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfOne() {
        // Digits one to nine read consecutive pairs: digit n uses entries 23 + 2n and 24 + 2n, so
        // five reads 33 and 34 and nine reads 41 and 42.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[25]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[26]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfTwo() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[27]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[28]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfThree() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[29]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[30]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfFour() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[31]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[32]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfFive() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[33]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[34]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfSix() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[35]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[36]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfSeven() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[37]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[38]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfEight() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[39]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[40]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfNine() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[41]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[42]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfOk() {
        // OK sits between arrow-left (15, 16) and arrow-right (19, 20) in the source array, at 17
        // and 18.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[17]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[18]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfArrowUp() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[13]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[14]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfArrowLeft() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[15]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[16]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfArrowRight() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[19]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[20]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    String cmdOfArrowDown() {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[21]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[22]));
        setupCommonCmdPart();

        return assembleCmdData();
    }

    public String cmdOfPlay() {
        // Play reads 23 and 24, the pair just before digit one.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[23]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[24]));
        setupCommonCmdPart();

        return assembleCmdData();
    }
}
