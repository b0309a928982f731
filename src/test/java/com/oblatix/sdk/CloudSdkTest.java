/*
 * Robolectric tests that drive OblatixStreamController for playback and preview, and
 * OblatixVideoCall for video talk. They run against a cloud server started on loopback before each
 * test. setUp starts that server, then fetches an access token over HTTP and gives it to
 * EZOpenSDK. tearDown stops the server so its fixed port is free for the next test. Callbacks land
 * in blocking queues polled with a five-second timeout, so a missing callback fails a test rather
 * than hanging it.
 */
package com.oblatix.sdk;

import android.Manifest;
import android.app.Application;

import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.OblatixStreamController;
import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.EvcLocalWindowView;
import com.oblatix.sdk.videotalk.EvcMsgCallback;
import com.oblatix.sdk.videotalk.EvcParam;
import com.oblatix.sdk.videotalk.OblatixVideoCall;
import com.pritatra.standin.StandInEzviz;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stream SDK (preview/playback) and the video talk, against the camera-cloud stand-in and the stand-in engines. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    private StandInEzviz cloud;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** The camera-cloud stand-in at the build's ezviz.server setting, for the app key of its ezviz.appkey setting. */
    public static StandInEzviz startCloud() throws Exception {
        // Port 8370 is fixed, so a BindException means something else holds it; the loop retries
        // every 500 ms and fails after two minutes.
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                return new StandInEzviz("127.0.0.1", 8370, System.getProperty("ezviz.appkey"), "standin-app-secret", "C1:Hall");
            } catch (java.net.BindException e) {
                assertTrue("camera cloud port busy", System.currentTimeMillis() < end);
            }
        }
    }

    /** A token as the account server gets it from the cloud for the app. */
    static String token() throws Exception {
        InputStream in = new URL(System.getProperty("ezviz.server") + "/api/lapp/token/get?appKey="
                + System.getProperty("ezviz.appkey") + "&appSecret=standin-app-secret&account=u").openStream();
        String body = new Scanner(in).useDelimiter("\\A").next();
        // Keeps only the accessToken value. If the pattern does not match, the whole body comes
        // back unchanged. Since . stops at line breaks, the reply must be on one line.
        return body.replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1");
    }

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        EZOpenSDK.getInstance().setAccessToken(token());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Clearing seconds and milliseconds makes two calls with the same hour and minute give
     * identical times, which the exact assertions depend on.
     */
    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2026, 0, 5, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void playbackSeeksAndChangesRate() throws Exception {
        OblatixStreamController controller = OblatixStreamController.createForPlayback("C1", 1);
        final BlockingQueue<Long> times = new LinkedBlockingQueue<>();
        controller.setDataCallback(new EscDataCallback() {
            @Override
            public void onData(int type, byte[] data, int size) {
                // Each payload is the decimal text of a time in milliseconds.
                times.add(Long.parseLong(new String(data, 0, size)));
            }
        });
        controller.startPlayback(at(10, 0), at(11, 0));
        // The first stamp must be 100 ms past the start; a poll timeout returns null, and unboxing
        // it fails the test.
        assertEquals(at(10, 0).getTimeInMillis() + 100, (long) times.poll(5, TimeUnit.SECONDS));
        controller.seek(at(10, 30));
        controller.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8, "2026-01-05 10:00:01");
        long t;
        // Stamps from before the seek and rate change may still be queued, so the loop skips until
        // one is at least 800 ms past 10:30.
        do {
            t = times.poll(5, TimeUnit.SECONDS);
        } while (t < at(10, 30).getTimeInMillis() + 800);
        // At rate 8, consecutive stamps must be 800 ms apart, eight times the 100 ms first step.
        assertEquals(t + 800, (long) times.poll(5, TimeUnit.SECONDS));
        controller.stopPlayback();
        controller.release();
    }

    @Test
    public void previewOfUnknownDeviceReportsTheCloudError() throws Exception {
        OblatixStreamController controller = OblatixStreamController.createForPreview("NOPE", 1);
        final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        controller.setMessageCallback(new EscMessageCallback() {
            @Override
            public void onMessage(int code, String msg) {
                codes.add(code);
            }
        });
        // No start call comes before this poll: creating the controller for an unknown serial is
        // enough for the cloud's error code to arrive unchanged.
        assertEquals(20002, (int) codes.poll(5, TimeUnit.SECONDS));
        controller.release();
    }

    private OblatixVideoCall call() {
        // Each call event becomes a string in the events queue; onRcvLucidMsg and the two
        // bad-network callbacks add nothing, so the queue holds only call progress and messages.
        return new OblatixVideoCall(new EvcLocalWindowView(RuntimeEnvironment.getApplication()), new EvcMsgCallback() {
            public void onMessage(int code, String desc) { events.add("message " + code); }
            public void onRoomCreated(int roomId) { events.add("room"); }
            public void onCallEstablished(int width, int height) { events.add("established " + width + "x" + height); }
            public void onOtherRefused() { events.add("refused"); }
            public void onOtherHangedUp() { events.add("hung up"); }
            public void onOtherNoneAnswered() { events.add("no answer"); }
            public void onRcvLucidMsg(String msg) { }
            public void onBadNet(int timeCount) { }
            public void onBadNetStatistics(double lostRate) { }
        });
    }

    @Test
    public void videoCallToAWatchGetsItsRouteFromTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric denies permissions unless they are granted, so both are granted here for the
        // call to pass its permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        EvcParam param = new EvcParam();
        param.otherId = "C1";
        param.selfId = "me";
        OblatixVideoCall call = call();
        call.startVideoTalk(param);
        assertEquals("room", events.poll(5, TimeUnit.SECONDS));
        assertEquals("established 320x320", events.poll(5, TimeUnit.SECONDS));

        // The same call object and parameters are reused with an unknown id, without hanging up
        // the first talk.
        param.otherId = "NOPE";
        call.startVideoTalk(param);
        assertEquals("message " + EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code, events.poll(5, TimeUnit.SECONDS));
        call.release();
    }

    @Test
    public void videoCallNeedsTheMicrophone() throws Exception {
        // No permission is granted and the parameters are empty; the permission error must be the
        // first event.
        call().startVideoTalk(new EvcParam());
        assertEquals("message " + EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, events.poll(5, TimeUnit.SECONDS));
        // Checked right after that poll, so it shows only that nothing else was queued by then.
        assertTrue(events.isEmpty());
    }
}
