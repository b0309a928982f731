// Stand-in for the stream engine's callback.
package com.ez.stream;

public interface EZStreamCallback {
    void onDataCallBack(int type, byte[] data, int size);

    void onStatisticsCallBack(int type, String statistics);

    void onMessageCallBack(int type, int code);
}
