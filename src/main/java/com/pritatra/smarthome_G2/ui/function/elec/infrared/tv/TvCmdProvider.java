/*
 * Turns a TV key index into an infrared command. It decodes the key's two entries from the loaded
 * table row into slots 3 and 4 of the shared mCmdMessageArray, and then lets the base class fill
 * the common part and assemble the command string. Because every call rewrites the same buffer,
 * each result reflects only the last key set, and calls must not interleave across threads.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.tv;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

/**
 * Supplies TV infrared commands. A row of the TV table holds the device code, then one pair of
 * entries per key in TvKeyData order (key k at entries 2k+1 and 2k+2), then the four timing
 * entries.
 */
public class TvCmdProvider extends InfraredCmdProvider {
    public TvCmdProvider(Context context) {
        super(context);
    }

    @Override
    public String getMatchCmd() {
        // Matching a device code is done with the volume-up command.
        return cmdOfVolUp();
    }

    @Override
    public String getKeyMatchCmd(int index) {
        // Indexes below KEY_POWER or above KEY_PAIRAGE return null instead of reading outside the
        // row's key entries.
        if (index < TvKeyData.KEY_POWER || index > TvKeyData.KEY_PAIRAGE) {
            return null;
        }
        return cmdOfKey(index);
    }

    @Override
    protected String getArcTableFilePath() {
        // Path of the TV code table that the base class loads rows from.
        return "infrared/tv/arc_table.json";
    }

    private String cmdOfKey(int aKey) {
        // Integer.decode accepts decimal or 0x-prefixed hex text, so both forms work in the table.
        // For key 2 this reads entries 5 and 6, and a non-numeric entry throws
        // NumberFormatException.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[2 * aKey + 1]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[2 * aKey + 2]));
        setupCommonCmdPart();
        return assembleCmdData();
    }

    /**
     * Thin wrappers for each key. Only power, menu and channel up and down are public; the rest
     * are package-private.
     */
    public String cmdOfPower() { return cmdOfKey(TvKeyData.KEY_POWER); }
    String cmdOfAvtv() { return cmdOfKey(TvKeyData.KEY_AV_TV); }
    String cmdOfMute() { return cmdOfKey(TvKeyData.KEY_MUTE); }
    public String cmdOfMenu() { return cmdOfKey(TvKeyData.KEY_MENU); }
    String cmdOfBack() { return cmdOfKey(TvKeyData.KEY_BACK); }
    public String cmdOfChUp() { return cmdOfKey(TvKeyData.KEY_CH_UP); }
    public String cmdOfChDown() { return cmdOfKey(TvKeyData.KEY_CH_DOWN); }
    String cmdOfVolUp() { return cmdOfKey(TvKeyData.KEY_VOL_UP); }
    String cmdOfVolDown() { return cmdOfKey(TvKeyData.KEY_VOL_DOWN); }
    String cmdOfZero() { return cmdOfKey(TvKeyData.KEY_KEY_0); }
    String cmdOfOne() { return cmdOfKey(TvKeyData.KEY_KEY_1); }
    String cmdOfTwo() { return cmdOfKey(TvKeyData.KEY_KEY_2); }
    String cmdOfThree() { return cmdOfKey(TvKeyData.KEY_KEY_3); }
    String cmdOfFour() { return cmdOfKey(TvKeyData.KEY_KEY_4); }
    String cmdOfFive() { return cmdOfKey(TvKeyData.KEY_KEY_5); }
    String cmdOfSix() { return cmdOfKey(TvKeyData.KEY_KEY_6); }
    String cmdOfSeven() { return cmdOfKey(TvKeyData.KEY_KEY_7); }
    String cmdOfEight() { return cmdOfKey(TvKeyData.KEY_KEY_8); }
    String cmdOfNine() { return cmdOfKey(TvKeyData.KEY_KEY_9); }
    String cmdOfArrowLeft() { return cmdOfKey(TvKeyData.KEY_ROUND_LEFT); }
    String cmdOfArrowUp() { return cmdOfKey(TvKeyData.KEY_ROUND_UP); }
    String cmdOfArrowRight() { return cmdOfKey(TvKeyData.KEY_ROUND_RIGHT); }
    String cmdOfArrowDown() { return cmdOfKey(TvKeyData.KEY_ROUND_DOW); }
    String cmdOfOk() { return cmdOfKey(TvKeyData.KEY_ROUND_OK); }
    String cmdOfPairage() { return cmdOfKey(TvKeyData.KEY_PAIRAGE); }
}
