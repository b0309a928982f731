/*
 * Polls the camera for still frames and shows them as a moving picture. While the screen is
 * resumed, mFrameTask requests a snapshot every FRAME_INTERVAL ms, and BSSnapshotNotify shows each
 * frame, keeps it as mFrame and, during recording, appends it to mRecord. Registering with
 * BridgeService in onCreate and unregistering in onDestroy ties the callbacks to this screen's
 * life. A status param of 4 shows the disconnect message and closes the screen.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.utils.SystemValue;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vstc2.nativecaller.NativeCaller;

/**
 * Live view of the P2P camera that MonitorMainFragment has connected (SystemValue.deviceId): frames are asked for as
 * snapshots. Snapshot saves the frame under CAMERA_IMAGE_CACHE_PATH, record appends frames to a file under
 * CAMERA_VIDEO_CACHE_PATH, settings opens CameraSettingActivity. Leaving the screen ends the session.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, BridgeService.IpcamClientInterface {
    /**
     * Milliseconds between snapshot requests, so about five frames a second are requested (1000 /
     * 200).
     */
    private static final int FRAME_INTERVAL = 200;
    private String mDid;
    private ImageView mImgVideo;
    private TextView mTvRecord;
    /**
     * Last frame received; it is null until the first frame arrives, and until then Snapshot does
     * nothing.
     */
    private byte[] mFrame;
    /**
     * Open only while recording; the record button and BSSnapshotNotify both check whether it is
     * null.
     */
    private OutputStream mRecord;
    private Handler mHandler = new Handler();
    private Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            NativeCaller.TransferMessage(mDid, "snapshot.cgi?loginuse=admin&loginpas=" + SystemValue.devicePass, 1);
            // Re-posts itself, so requests continue until onPause removes the callback, whether or
            // not the previous frame has arrived.
            mHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_play);
        mDid = SystemValue.deviceId;
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setTitle(mDid);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgVideo = (ImageView) findViewById(R.id.ImageView_Play_Video);
        mTvRecord = (TextView) findViewById(R.id.TextView_Play_Record);
        mTvRecord.setOnClickListener(this);
        findViewById(R.id.TextView_Play_Snapshot).setOnClickListener(this);
        findViewById(R.id.TextView_Play_Setting).setOnClickListener(this);
        BridgeService.setIpcamClientInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume and removed on each pause, so no frames are requested while the
        // screen is hidden.
        mHandler.post(mFrameTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mFrameTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open recording before the session ends, so leaving in the middle of a
        // recording does not leave the file open.
        stopRecord();
        // Unregisters this screen so that BridgeService no longer holds the destroyed activity as
        // its client.
        BridgeService.setIpcamClientInterface(null);
        NativeCaller.StopPPPP(mDid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Play_Snapshot) {
            if (mFrame != null) {
                try {
                    // Writes the last received frame bytes unchanged to a new timestamped .jpg
                    // file.
                    OutputStream out = new FileOutputStream(newFile(AppConfig.CAMERA_IMAGE_CACHE_PATH, ".jpg"));
                    out.write(mFrame);
                    out.close();
                    toastMsg(R.string.screenshot_succ);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.TextView_Play_Record) {
            // The same button toggles recording: an open stream means stop, and otherwise a new
            // file is started.
            if (mRecord != null) {
                stopRecord();
                toastMsg(R.string.video_succ);
            } else {
                try {
                    mRecord = new FileOutputStream(newFile(AppConfig.CAMERA_VIDEO_CACHE_PATH, ".mjpeg"));
                    // The label switches to stop only after the file has opened; if opening fails,
                    // no recording starts and the label stays as it was.
                    mTvRecord.setText(R.string.stop);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.TextView_Play_Setting) {
            Intent intent = new Intent(this, CameraSettingActivity.class);
            intent.putExtra(CameraSettingActivity.EXTRA_KEY_CAMERA_ID, mDid);
            startActivity(intent);
        }
    }

    private File newFile(String cachePath, String suffix) {
        File dir = StorageUtils.getOwnCacheDirectory(this, cachePath);
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        dir.mkdirs();
        // The name is the camera id, an underscore, a 17-digit local timestamp down to the
        // millisecond, and then the suffix; Locale.US keeps the digits ASCII whatever the device
        // language is.
        return new File(dir, mDid + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + suffix);
    }

    private void stopRecord() {
        if (mRecord != null) {
            try {
                mRecord.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when close fails, so the next tap starts a new recording.
            mRecord = null;
            mTvRecord.setText(R.string.camera_record);
        }
    }

    @Override
    public void BSSnapshotNotify(String did, final byte[] bImage, int len) {
        // All use of the views, mFrame and mRecord stays inside runOnUiThread, so these are only
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFrame = bImage;
                // decodeByteArray returns null for bytes it cannot decode, which clears the image,
                // but those bytes are still kept and recorded.
                mImgVideo.setImageBitmap(BitmapFactory.decodeByteArray(bImage, 0, bImage.length));
                if (mRecord != null) {
                    try {
                        // Frames are appended back to back with no container or timing data, and
                        // that stream is all the .mjpeg file holds.
                        mRecord.write(bImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void BSMsgNotifyData(String did, int type, final int param) {
        // Only param 4 is acted on; all other values, and type, are ignored.
        if (param == 4) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastMsg(R.string.pppp_status_disconnect);
                    // finish leads to onDestroy, which closes any recording and stops the session.
                    finish();
                }
            });
        }
    }

    /**
     * Required by the interface; this screen ignores these callbacks.
     */
    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
    }

    @Override
    public void CameraStatus(String did, int status) {
    }
}
