/*
 * Shows one device's fan speed as four image buttons (off, low, mid, high), sends the tapped speed
 * to the host and keeps a per-host favorite flag for the device. The device comes from the intent
 * or from saved state, and displayState redraws the buttons from its value string. A tap on a
 * speed builds a SetDeviceValue message, and only a successful send changes the local value. Value
 * reports from the event bus, and from the inherited callback, overwrite value and state when the
 * device id matches. The bus registration made in onCreate is removed in onDestroy.
 */
package com.pritatra.smarthome_G2.ui.function.elec;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

/**
 * 风速控制
 */
public class WindSpeedAdjustActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    private DeviceInfo mDeviceInfo;
    private FavoriteDeviceDao mFavDeviceDao;

    private ImageView mImgPowerOff;
    private ImageView mImgLow;
    private ImageView mImgMid;

    private TextView mTvDeviceName;

    private ImageView mImgHigh;
    private ImageView mImgFav;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_speed_control);

        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        // When the activity is recreated, the saved copy replaces the intent extra, so a value
        // changed locally survives recreation.
        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
        }

        mFavDeviceDao = new FavoriteDeviceDao(this);
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering to a
        // destroyed activity.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        initContentViews();
        // Applies the same id check and update as onReceivedDeviceValue, but redraws directly on
        // the calling thread instead of posting through mHandler.
        deviceInfoInterface = new DeviceInfoInterface() {
            @Override
            public void onValueChanged(DeviceValueInfo deviceValueInfo) {
                System.out.println("onValueChanged");
                if (WindSpeedAdjustActivity.this.mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
                    WindSpeedAdjustActivity.this.mDeviceInfo.setValue(deviceValueInfo.getValue());
                    WindSpeedAdjustActivity.this.mDeviceInfo.setState(deviceValueInfo.getState());
                    displayState();
                }
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initContentViews() {
        mTvDeviceName = findViewById(R.id.TextView_Security_Name);
        // The device name is stored hex-encoded and is decoded before display.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
        mImgFav = findViewById(R.id.ImageView_Func_Favorite);
        mImgPowerOff = findViewById(R.id.ImageView_Wind_Power_Off);
        mImgLow = findViewById(R.id.ImageView_Wind_Low);
        mImgMid = findViewById(R.id.ImageView_Wind_Mid);
        mImgHigh = findViewById(R.id.ImageView_Wind_High);

        mImgFav.setOnClickListener(this);
        mImgPowerOff.setOnClickListener(this);
        mImgLow.setOnClickListener(this);
        mImgMid.setOnClickListener(this);
        mImgHigh.setOnClickListener(this);

        String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
        // Favorites are keyed by device id together with the last connected host MAC, so the same
        // id under another host counts as a separate entry.
        mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);
        if (mIsFav) {
            mImgFav.setImageResource(R.drawable.favorite_selected);
        } else {
            mImgFav.setImageResource(R.drawable.favorite_unselected);
        }
        displayState();
    }

    /**
     * Resets all four buttons to their default images, then highlights one. "1", "2" and "3"
     * select low, mid and high, and any other value, including "0" or null, shows the power button
     * as on. For example, value "2" leaves off, low and high at their defaults and marks mid as
     * selected.
     */
    private void displayState() {
        String value = mDeviceInfo.getValue();
        mImgPowerOff.setImageResource(R.drawable.wind_power_off);
        mImgLow.setImageResource(R.drawable.wind_low_default);
        mImgMid.setImageResource(R.drawable.wind_mid_default);
        mImgHigh.setImageResource(R.drawable.wind_high_default);

        if ("1".equals(value)) {
            mImgLow.setImageResource(R.drawable.wind_low_selected);
        } else if ("2".equals(value)) {
            mImgMid.setImageResource(R.drawable.wind_mid_selected);
        } else if ("3".equals(value)) {
            mImgHigh.setImageResource(R.drawable.wind_high_selected);
        } else {
            mImgPowerOff.setImageResource(R.drawable.wind_power_on);
        }
    }

    /**
     * Set from the database in initContentViews before any click can toggle it.
     */
    private boolean mIsFav = false;

    @Override
    public void onClick(View v) {
        // Taps on the settings button are ignored.
        if (v.getId() == R.id.ImageView_Func_Setting) {

        } else if (v.getId() == R.id.ImageView_Func_Favorite) {
            // The flag and icon flip before the database write, and that write runs on the same
            // thread as the click.
            mIsFav = !mIsFav;
            mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);
            String hostMacId = CommSpMgr.getLastConnectedHostMac(WindSpeedAdjustActivity.this);
            if (mIsFav) {
                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMacId);
            } else {
                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMacId);
            }
        } else if (v.getId() == R.id.ImageView_Wind_Power_Off) {
            // The sent values 0 to 3 are the same strings displayState checks.
            sendMessage(0);
        } else if (v.getId() == R.id.ImageView_Wind_Low) {
            sendMessage(1);
        } else if (v.getId() == R.id.ImageView_Wind_Mid) {
            sendMessage(2);
        } else if (v.getId() == R.id.ImageView_Wind_High) {
            sendMessage(3);
        }
    }

    private void sendMessage(int value) {
        // For device id "A1" and value 2 this builds <write func="SetDeviceValue" deviceid="A1"
        // value="2" />.
        String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
                .replace("${1}", mDeviceInfo.getId()).replace("${2}", value + "");
        Logger.d("WindSpeedAdjustActivity", "wind speed : " + msg);
        // If sendMessage returns false, the UI is left unchanged. Otherwise the new value is shown
        // at once, and a later report from the bus can overwrite it.
        if (ClientManager.getInstance().sendMessage(this, msg)) {
            mDeviceInfo.setValue(value + "");
            displayState();
        }
    }

    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        // mHandler is created with the activity on the main thread, so posting here makes the
        // redraw run there whatever thread the bus delivers on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reports for other devices are ignored.
                if (WindSpeedAdjustActivity.this.mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
                    WindSpeedAdjustActivity.this.mDeviceInfo.setValue(deviceValueInfo.getValue());
                    WindSpeedAdjustActivity.this.mDeviceInfo.setState(deviceValueInfo.getState());
                    displayState();
                }
            }
        });
    }
}
