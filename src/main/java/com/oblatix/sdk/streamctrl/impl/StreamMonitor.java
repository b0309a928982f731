/*
 * Watches for stream gaps on its own thread. start resets the arrival time and launches a thread
 * that checks once a second whether more than 5000 ms have passed since the last refresh, and
 * calls the timeout callback each time they have. stop clears the run flag and interrupts that
 * thread.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.videogo.util.LogUtil;

/**
 * 码流等待监控，超过5000ms未收到码流则回调超时
 */

public class StreamMonitor {

    private static final String TAG = StreamMonitor.class.getSimpleName();

    private TimeOutCallback mCallback;

    private long mLastStreamArriveTime;

    private boolean isRun;

    /**
     * Each start creates a new thread. The loop compares itself with this field, so an older
     * thread exits once it has been replaced.
     */
    private volatile Thread mThread;

    public void start() {
        refresh();
        isRun = true;
        startMonitor();
    }

    public void stop() {
        // The guard makes stop a no-op before start, when mThread is still null.
        if (isRun) {
            isRun = false;
            mThread.interrupt();
        }
    }

    public void refresh() {
        mLastStreamArriveTime = System.currentTimeMillis();
    }

    public void setCallback(TimeOutCallback callback) {
        mCallback = callback;
    }

    private void startMonitor() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun && Thread.currentThread() == mThread) {
                    long currentTime = System.currentTimeMillis();
                    long interval = currentTime - mLastStreamArriveTime;
                    // Example: last refresh at 1000 ms and now 6200 ms gives 5200 > 5000, so the
                    // callback fires. It fires again every second until refresh or stop.
                    if (interval > 5 * 1000) {
                        LogUtil.e(TAG, "timeDiff: " + interval + "ms");
                        if (mCallback == null) { // 没有超时回调对象，退出本次监控
                            break;
                        }
                        mCallback.onTimeOut();
                    }
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mThread.start();
    }

    public interface TimeOutCallback {
        void onTimeOut();
    }
}
