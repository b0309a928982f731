/*
 * Lists the cloud cameras of the account and previews one of them at a time. onCreate starts
 * LoadTask, which asks EZOpenSDK for the device list and then fills both the adapter and mDevices
 * in the same order, so a row's position indexes mDevices. Tapping a row calls play, which
 * releases any running controller and creates an OblatixStreamController for that camera's serial.
 * Its data callback counts frames and its message callback shows codes, both in the status line.
 * onDestroy stops the preview through the same stopPlay.
 */
package com.pritatra.smarthome_G2.ui.webCam.ui.cameralist;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.OblatixStreamController;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud cameras of the signed-in account (token set by MonitorMainFragment); a tap plays one's live stream.
 */
public class EZCameraListActivity extends BaseActivity {
    private TextView mTvStatus;
    private ArrayAdapter<String> mAdapter;
    /**
     * Same order as the adapter rows; replaced as a whole when loading succeeds.
     */
    private List<EZDeviceInfo> mDevices = new ArrayList<>();
    /**
     * At most one live preview; null when nothing plays.
     */
    private OblatixStreamController mController;
    /**
     * Frames received by the current preview, reset by play.
     */
    private int mFrames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_camera_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setTitle(R.string.yshi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvStatus = (TextView) findViewById(R.id.TextView_EZCamera_Status);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.ListView_EZCamera);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a valid index because rows were added in the order of mDevices.
                play(mDevices.get(position).getDeviceSerial());
            }
        });
        // The list is loaded once per screen; nothing reloads it later.
        new LoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any running preview when the screen goes away.
        stopPlay();
    }

    private void play(final String serial) {
        // Releasing the old controller first keeps one stream at a time.
        stopPlay();
        mFrames = 0;
        mController = OblatixStreamController.createForPreview(serial, 1);
        mController.setDataCallback(new EscDataCallback() {
            @Override
            public void onData(int type, byte[] data, int size) {
                // The status TextView is only touched through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mFrames is incremented inside the posted runnable, once per onData call,
                        // so the third block shows "...: 3".
                        mTvStatus.setText(getString(R.string.play) + " " + serial + ": " + (++mFrames));
                    }
                });
            }
        });
        mController.setMessageCallback(new EscMessageCallback() {
            @Override
            public void onMessage(final int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the raw message code with the serial.
                        mTvStatus.setText(serial + ": " + code);
                    }
                });
            }
        });
        mController.startPreview();
    }

    private void stopPlay() {
        // A null check plus clearing the field lets stopPlay be called repeatedly, from play and
        // onDestroy, without releasing the same controller twice.
        if (mController != null) {
            mController.stopPreview();
            mController.release();
            mController = null;
        }
    }

    class LoadTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
        /**
         * Set only when the SDK throws; shown by onPostExecute next to the error text.
         */
        private int mErrorCode;

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... params) {
            try {
                // Page 0 with page size 20, so an account with more cameras shows only the first
                // 20.
                return EZOpenSDK.getInstance().getDeviceList(0, 20);
            } catch (BaseException e) {
                mErrorCode = e.getErrorCode();
                // null tells onPostExecute that loading failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> list) {
            if (list == null) {
                // Shows the network_err_info text followed by the code kept in mErrorCode.
                mTvStatus.setText(getString(R.string.network_err_info) + " " + mErrorCode);
                return;
            }
            mDevices = list;
            for (EZDeviceInfo info : list) {
                // A status of 1 is labelled online; any other value offline.
                mAdapter.add(info.getDeviceName() + "  " + getString(info.getStatus() == 1 ? R.string.online : R.string.offline));
            }
        }
    }
}
