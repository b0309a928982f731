/*
 * Defines int codes for the infrared appliance categories as interface constants. The seven codes
 * run consecutively from 0X258 to 0X25E, so each category can be told apart by a plain int
 * comparison.
 */
package com.pritatra.smarthome_G2.data.entities.infrared;

public interface InfraredDeviceType {

    /**
     * 空调
     */
    int KONG_TIAO = 0X258;

    /**
     * 投影仪
     */
    int TOU_YING_YI = 0X259;

    /**
     * 电视机
     */
    int DIAN_SHI_JI = 0X25A;

    /**
     * DVD
     */
    int DVD = 0X25B;

    /**
     * 机顶盒
     */
    int JI_DING_HE = 0X25C;

    /**
     * 网络机顶盒
     */
    int WANG_LUO_JI_DING_HE = 0X25D;

    /**
     * 电风扇
     */
    int DIAN_FENG_SHAN = 0X25E;
}
