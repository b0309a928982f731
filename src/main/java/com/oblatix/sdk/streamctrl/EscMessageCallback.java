/*
 * Receives messages as an integer code and a text.
 */
package com.oblatix.sdk.streamctrl;

/**
 * 消息回调，code为错误码
 */
public interface EscMessageCallback {
    void onMessage(int code, String msg);
}
