/*
 * Gives empty default bodies for the data, statistics and message callbacks, so subclasses
 * override only what they need.
 */
package com.oblatix.sdk.streamctrl;

import com.ez.stream.EZStreamCallback;

public abstract class StreamCallbackEx implements EZStreamCallback {

    @Override
    public void onDataCallBack(int type, byte[] data, int size) {}

    @Override
    public void onStatisticsCallBack(int type, String statistics) {}

    @Override
    public void onMessageCallBack(int type, int code) {}
}
