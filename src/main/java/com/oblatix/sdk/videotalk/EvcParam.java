/*
 * Call settings as public fields. They default to placing a call from a phone to a watch; room,
 * ids and server start unset.
 */
package com.oblatix.sdk.videotalk;

/**
 * 视频通话参数
 */
public class EvcParam {
    public EvcParamValueEnum.EvcOperationEnum operation = EvcParamValueEnum.EvcOperationEnum.CALL;
    public int roomId;
    public EvcParamValueEnum.EvcClientType selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE;
    public EvcParamValueEnum.EvcClientType otherClientType = EvcParamValueEnum.EvcClientType.CHILD_WATCH;
    public String selfId;
    public String otherId;
    public String serverIp;
    public int serverPort;
}
