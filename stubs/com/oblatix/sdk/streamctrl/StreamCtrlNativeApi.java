// Stand-in for the stream engine's native API: once started, a client reports success and sends a packet every 100 ms
// (preview: the frame number; playback: the position in ms, moved by seek and rate, until the stop time).
package com.oblatix.sdk.streamctrl;

import com.ez.stream.EZStreamCallback;
import com.ez.stream.InitParam;
import com.videogo.stream.StreamTokenManager;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StreamCtrlNativeApi {
    private static final Map<Long, Client> CLIENTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static class Client {
        InitParam param;
        EZStreamCallback cb;
        volatile boolean run;
        volatile long time;
        long stop = Long.MAX_VALUE;
        volatile int rate = 1;
    }

    public static long createClient(InitParam param) {
        Client c = new Client();
        c.param = param;
        long handle = NEXT.getAndIncrement();
        CLIENTS.put(handle, c);
        return handle;
    }

    public static void destroyClient(long handle) {
        stop(handle);
        CLIENTS.remove(handle);
    }

    public static int getClientType(long handle) {
        Client c = CLIENTS.get(handle);
        return c == null ? 0 : c.param.iNeedProxy;
    }

    public static void setCallback(long handle, EZStreamCallback cb) {
        CLIENTS.get(handle).cb = cb;
    }

    public static int startPreview(long handle) {
        return start(handle, 1);
    }

    public static int startPlayback(long handle, Calendar startTime, Calendar stopTime) {
        Client c = CLIENTS.get(handle);
        c.time = startTime.getTimeInMillis();
        c.stop = stopTime.getTimeInMillis();
        return start(handle, 2);
    }

    public static void seekPlayback(long handle, Calendar time) {
        CLIENTS.get(handle).time = time.getTimeInMillis();
    }

    public static void setPlaybackRate(long handle, int rate) {
        CLIENTS.get(handle).rate = rate;
    }

    public static void stop(long handle) {
        Client c = CLIENTS.get(handle);
        if (c != null) c.run = false;
    }

    private static int start(long handle, final int type) {
        final Client c = CLIENTS.get(handle);
        if (StreamTokenManager.getInstance().getStreamToken() == null) {
            c.cb.onMessageCallBack(type, 7);
            return -1;
        }
        c.run = true;
        c.cb.onMessageCallBack(type, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (long frame = 0; c.run; frame++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (type == 2 && (c.time += 100L * c.rate) > c.stop) break;
                    byte[] data = String.valueOf(type == 2 ? c.time : frame).getBytes();
                    if (c.run) c.cb.onDataCallBack(type, data, data.length);
                }
            }
        }).start();
        return 0;
    }
}
