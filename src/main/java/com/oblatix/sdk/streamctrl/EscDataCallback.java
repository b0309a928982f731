/*
 * Receives stream data as a type, a byte array and a size.
 */
package com.oblatix.sdk.streamctrl;

/**
 * 码流数据回调
 */
public interface EscDataCallback {
    void onData(int type, byte[] data, int size);
}
