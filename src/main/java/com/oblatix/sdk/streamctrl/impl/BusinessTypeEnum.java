/*
 * Chooses preview or playback; both impl factories take it.
 */
package com.oblatix.sdk.streamctrl.impl;

/**
 * 业务类型：预览/回放
 */
public enum BusinessTypeEnum {
    PREVIEW,
    PLAYBACK
}
