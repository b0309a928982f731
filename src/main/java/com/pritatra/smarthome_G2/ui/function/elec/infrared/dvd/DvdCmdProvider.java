/*
 * Builds DVD infrared command strings from a code table held by the base class. Each cmdOf method
 * decodes two entries of mCmdSourceSetArray with Integer.decode and stores them at positions 3 and
 * 4 of mCmdMessageArray. It then calls the base class's setupCommonCmdPart and assembleCmdData, in
 * that order, so the assembled string carries that key's two values. getKeyMatchCmd maps a key ID
 * to one of these methods. Every call overwrites the same two positions of the shared array, so
 * commands are built one at a time.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

public class DvdCmdProvider extends InfraredCmdProvider {


    public DvdCmdProvider(Context context) {
        super(context);
    }
    /**
     * The match command is the same one key ID 1 produces, built from source entries 33 and 34.
     */
    @Override
	public String getMatchCmd() {

		return cmdOfCloseDoor();
	}
	/**
	 * Key IDs 0 to 15 each select one command. The cases are not in numeric order: for example, 3
	 * is mute, and 11 to 14 are the arrows left, up, right and down. Any other ID, such as 16 or
	 * -1, falls through to the final return null.
	 */
	@Override
	public String getKeyMatchCmd(int keyID) {

		switch (keyID) {
		case 0:
			return cmdOfPower();
		case 1:
			return cmdOfCloseDoor();
		case 2:
			return cmdOfMenu();

		case 4:
			return cmdOfTitle();
		case 5:
			return cmdOfBack();
		case 6:
			return cmdOfFastReverse();
		case 7:
			return cmdOfPrevious();
		case 8:
			return cmdOfPause();
		case 9:
			return cmdOfNext();
		case 10:
			return cmdOfFastForward();
		case 3:
			return cmdOfMute();

		case 12:
			return cmdOfArrowUp();
		case 11:
			return cmdOfArrowLeft();
		case 13:
			return cmdOfArrowRight();
		case 14:
			return cmdOfArrowDown();
		case 15:
			return cmdOfOk();

		}

		return null;
	}

	/**
	 * Tells the base class which code table belongs to DVD players, as a relative path.
	 */
	@Override
	protected String getArcTableFilePath() {

		return "infrared/dvd/arc_table.json";
	}




	public String cmdOfPower() {
		int POWER_CMD_1 = 0;
		int POWER_CMD_2 = 0;
		// Power, key 0, reads source entries 11 and 12. Integer.decode accepts decimal, 0x or #
		// hex, and leading-zero octal. It throws NumberFormatException for a malformed entry, just
		// as the array access throws when the table is shorter than the index.
		POWER_CMD_1 = Integer.decode(this.mCmdSourceSetArray[11]);
		POWER_CMD_2 = Integer.decode(this.mCmdSourceSetArray[12]);
		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				POWER_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				POWER_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		// The returned string is assembled from the array as just written; positions 3 and 4 keep
		// these values until the next cmdOf call.
		return cmdData;

	}

	String cmdOfCloseDoor() {
		// 码库中对应按键的两个指令值
		int CLOSE_DOOR_CMD_1 = 0;
		int CLOSE_DOOR_CMD_2 = 0;
		// Close door, used for key 1 and for the match command, reads source entries 33 and 34.
		CLOSE_DOOR_CMD_1 = Integer.decode(this.mCmdSourceSetArray[33]);
		CLOSE_DOOR_CMD_2 = Integer.decode(this.mCmdSourceSetArray[34]);
		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				CLOSE_DOOR_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				CLOSE_DOOR_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	public String cmdOfMenu() {
		int MENU_CMD_1 = 0;
		int MENU_CMD_2 = 0;
		// Menu, key 2, reads source entries 35 and 36.
		MENU_CMD_1 = Integer.decode(this.mCmdSourceSetArray[35]);
		MENU_CMD_2 = Integer.decode(this.mCmdSourceSetArray[36]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				MENU_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				MENU_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}


	String cmdOfTitle() {
		int TITLE_CMD_1 = 0;
		int TITLE_CMD_2 = 0;
		// Title, key 4, reads source entries 31 and 32.
		TITLE_CMD_1 = Integer.decode(this.mCmdSourceSetArray[31]);
		TITLE_CMD_2 = Integer.decode(this.mCmdSourceSetArray[32]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				TITLE_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				TITLE_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfBack() {
		int BACK_CMD_1 = 0;
		int BACK_CMD_2 = 0;
		// Back, key 5, reads source entries 37 and 38, the highest indices used here, so this
		// command needs a table of at least 39 entries.
		BACK_CMD_1 = Integer.decode(this.mCmdSourceSetArray[37]);
		BACK_CMD_2 = Integer.decode(this.mCmdSourceSetArray[38]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				BACK_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				BACK_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfFastReverse() {
		int FAST_REVERSE_CMD_1 = 0;
		int FAST_REVERSE_CMD_2 = 0;
		// Fast reverse, key 6, reads source entries 15 and 16.
		FAST_REVERSE_CMD_1 = Integer.decode(this.mCmdSourceSetArray[15]);
		FAST_REVERSE_CMD_2 = Integer.decode(this.mCmdSourceSetArray[16]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				FAST_REVERSE_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				FAST_REVERSE_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfPrevious() {
		int PREVIOUS_CMD_1 = 0;
		int PREVIOUS_CMD_2 = 0;
		// Previous, key 7, reads source entries 21 and 22.
		PREVIOUS_CMD_1 = Integer.decode(this.mCmdSourceSetArray[21]);
		PREVIOUS_CMD_2 = Integer.decode(this.mCmdSourceSetArray[22]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				PREVIOUS_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				PREVIOUS_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfPause() {
		int PAUSE_CMD_1 = 0;
		int PAUSE_CMD_2 = 0;
		// Pause, key 8, reads source entries 29 and 30.
		PAUSE_CMD_1 = Integer.decode(this.mCmdSourceSetArray[29]);
		PAUSE_CMD_2 = Integer.decode(this.mCmdSourceSetArray[30]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				PAUSE_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				PAUSE_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfNext() {
		int NEXT_CMD_1 = 0;
		int NEXT_CMD_2 = 0;
		// Next, key 9, reads source entries 25 and 26.
		NEXT_CMD_1 = Integer.decode(this.mCmdSourceSetArray[25]);
		NEXT_CMD_2 = Integer.decode(this.mCmdSourceSetArray[26]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray
				.set(3, NEXT_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				NEXT_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfFastForward() {
		int FAST_FOEWARD_CMD_1 = 0;
		int FAST_FOEWARD_CMD_2 = 0;
		// Fast forward, key 10, reads source entries 19 and 20.
		FAST_FOEWARD_CMD_1 = Integer.decode(this.mCmdSourceSetArray[19]);
		FAST_FOEWARD_CMD_2 = Integer.decode(this.mCmdSourceSetArray[20]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				FAST_FOEWARD_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				FAST_FOEWARD_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	public String cmdOfMute() {
		int MUTE_CMD_1 = 0;
		int MUTE_CMD_2 = 0;
		// Mute, key 3, reads source entries 13 and 14.
		MUTE_CMD_1 = Integer.decode(this.mCmdSourceSetArray[13]);
		MUTE_CMD_2 = Integer.decode(this.mCmdSourceSetArray[14]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				MUTE_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				MUTE_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfArrowUp() {
		int ARROW_UP_CMD_1 = 0;
		int ARROW_UP_CMD_2 = 0;
		// Arrow up, key 12, reads source entries 3 and 4.
		ARROW_UP_CMD_1 = Integer.decode(this.mCmdSourceSetArray[3]);
		ARROW_UP_CMD_2 = Integer.decode(this.mCmdSourceSetArray[4]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				ARROW_UP_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				ARROW_UP_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfArrowLeft() {

		int ARROW_LEFT_CMD_1 = 0;
		int ARROW_LEFT_CMD_2 = 0;
		// Arrow left, key 11, reads source entries 1 and 2; no method here reads entry 0.
		ARROW_LEFT_CMD_1 = Integer.decode(this.mCmdSourceSetArray[1]);
		ARROW_LEFT_CMD_2 = Integer.decode(this.mCmdSourceSetArray[2]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				ARROW_LEFT_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				ARROW_LEFT_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfArrowRight() {
		int ARROW_RIGHT_CMD_1 = 0;
		int ARROW_RIGHT_CMD_2 = 0;
		// Arrow right, key 13, reads source entries 9 and 10.
		ARROW_RIGHT_CMD_1 = Integer.decode(this.mCmdSourceSetArray[9]);
		ARROW_RIGHT_CMD_2 = Integer.decode(this.mCmdSourceSetArray[10]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				ARROW_RIGHT_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				ARROW_RIGHT_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfArrowDown() {
		int ARROW_DOWN_CMD_1 = 0;
		int ARROW_DOWN_CMD_2 = 0;
		// Arrow down, key 14, reads source entries 7 and 8.
		ARROW_DOWN_CMD_1 = Integer.decode(this.mCmdSourceSetArray[7]);
		ARROW_DOWN_CMD_2 = Integer.decode(this.mCmdSourceSetArray[8]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3,
				ARROW_DOWN_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray.set(4,
				ARROW_DOWN_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}

	String cmdOfOk() {
		int OK_CMD_1 = 0;
		int OK_CMD_2 = 0;
		// OK, key 15, reads source entries 5 and 6.
		OK_CMD_1 = Integer.decode(this.mCmdSourceSetArray[5]);
		OK_CMD_2 = Integer.decode(this.mCmdSourceSetArray[6]);

		// 写入cmdMessageArray索引3
		this.mCmdMessageArray.set(3, OK_CMD_1);
		// 写入cmdMessageArray索引4
		this.mCmdMessageArray
				.set(4, OK_CMD_2);

		// 整理共有的start数据
		super.setupCommonCmdPart();
		// 组装并返回命令数据
		String cmdData = super.assembleCmdData();

		return cmdData;

	}
}
