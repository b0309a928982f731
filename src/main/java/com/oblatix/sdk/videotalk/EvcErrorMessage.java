/*
 * Error codes reported through the call's message callback, each with a code, an optional
 * description and an optional solution; the shorter constructors pass null down to the
 * three-argument one.
 */
package com.oblatix.sdk.videotalk;

public enum EvcErrorMessage {

    FAILED_TO_INIT_VIDEO_CALL_OBJECT(1),
    INVALID_VIDEO_CALL_PARAM(2),
    FAILED_TO_GET_INFO_FROM_PLATFORM(3),
    LACK_OF_CAMERA_PERMISSION(20152+1,"may lack of camera permission"),
    LACK_OF_RECORD_AUDIO_PERMISSION(10151+1,"may lack of record audio permission"),
    UNKNOWN(-1);




    public int code = 0;
    public int origin = 0;
    public String desc = null;
    public String solution = null;

    EvcErrorMessage(int code){
        this(code,null);
    }

    EvcErrorMessage(int code, String desc){
        this(code,desc,null);
    }

    /**
     * Every constant gets origin equal to code, since no constructor accepts a different value for
     * it.
     */
    EvcErrorMessage(int code, String desc, String solution){
        origin = code;
        this.code = code;
        this.desc = desc;
        this.solution = solution;
    }
}
