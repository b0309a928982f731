/*
 * String constants: CMD_LOCAL_VALUE is "-1", and the six STUDY_VALUE entries run from "-2" through
 * "-7".
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

public class InfraredConstants {

	public static final String STUDY_VALUE_1 = "-2";
	public static final String STUDY_VALUE_2 = "-3";
	public static final String STUDY_VALUE_3 = "-4";
	public static final String STUDY_VALUE_4 = "-5";
	public static final String STUDY_VALUE_5 = "-6";
	public static final String STUDY_VALUE_6 = "-7";
	
	public static final String CMD_LOCAL_VALUE = "-1";
}
