/*
 * Gathers the int codes used in transparent messages: a command type for each target device,
 * request and response command values, and data codes for music play mode and player state. Each
 * request and its response differ by one, such as 0x0010 and 0x0011.
 */
package com.pritatra.smarthome_G2.data.entities.transparent;

public interface TransparentConstant {
    /* command type */
    public static final int CMD_TYPE_MUSIC = 0x00;              // 音乐播放器
    public static final int CMD_TYPE_TOU_YING_YI = 0x01;        // 投影仪
    public static final int CMD_TYPE_KONG_TIAO = 0x02;          // 空调

    /* music player command */
    public static final int CMD_REQUEST_VALUE_PLAYER_STATE = 0x0010;        // 请求音乐播放器状态
    public static final int CMD_RESPONSE_VALUE_PLAYER_STATE = 0x0011;       // 返回音乐播放器状态
    public static final int CMD_REQUEST_VALUE_MUSIC_INFO = 0x0012;          // 请求音乐信息
    public static final int CMD_RESPONSE_VALUE_MUSIC_INFO = 0x0013;         // 返回音乐信息
    public static final int CMD_REQUEST_MUSIC_LIST_INFO = 0x0015;           // 请求音乐列表
    /**
     * This pair is listed response first, but it keeps the same pattern: request 0x0022 and
     * response 0x0023.
     */
    public static final int CMD_RESPONSE_VALUE_CENTER_CONDITIONAL_INFO = 0X0023; //返回中心设备状态
    public static final int CMD_REQUEST_VALUE_CENTER_CONDITIONAL_INFO = 0X0022;  //请求中心设备状态

    /* 音乐播放模式 */
    public static final int CMD_RESPONSE_DATA_MUSIC_LIST_REPEAT = 0x00;     // 列表循环
    /**
     * Play-mode codes and player-state codes both start at 0x00, so an int such as 0x01 has a
     * meaning only in the field it arrives in.
     */
    public static final int CMD_RESPONSE_DATA_MUSIC_SINGLE_REPEAT = 0x01;   // 单曲循环
    public static final int CMD_RESPONSE_DATA_MUSIC_SQUENCE = 0x02;         // 顺序播放
    public static final int CMD_RESPONSE_DATA_MUSIC_RANDOM = 0x03;          // 随机播放

    /* music player state */
    public static final int CMD_RESPONSE_DATA_MUSIC_PLAYER_OFF = 0x00;      // 音乐播放器停止播放
    public static final int CMD_RESPONSE_DATA_MUSIC_PLAYER_ON = 0x01;       // 音乐播放器播放
}
