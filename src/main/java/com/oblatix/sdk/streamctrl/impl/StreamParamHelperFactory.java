/*
 * Builds the parameter helper for a device and camera; the type doesn't change the result.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.videogo.stream.EZStreamParamHelp;

/**
 * 按业务类型创建参数获取帮助类
 */
public class StreamParamHelperFactory {
    public static EZStreamParamHelp createBy(BusinessTypeEnum type, String deviceSerial, int cameraNo) {
        return new EZStreamParamHelp(deviceSerial, cameraNo);
    }
}
