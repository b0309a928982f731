/*
 * Remote-control screen for one projector, addressed by device id. It takes the device from the
 * intent or the saved state and builds a Projection485Controller for it. Each key button, the
 * round direction pad and the power toggle then call one controller key method. It also shows the
 * device name and a favourite toggle, which saves or deletes the device in FavoriteDeviceDao under
 * the last connected host's MAC. onCreate must run setupData before assignViews and setupViews,
 * because the listeners and setupViews read the fields that setupData fills.
 */
package com.pritatra.smarthome_G2.ui.function.elec.projection_485;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.RoundButnSetView;

public class Projection485ControlActivity extends BaseActivity {

	/**
	 * Supplies the id for the controller and the favourite records, and the hex-encoded name shown
	 * in the title.
	 */
	private DeviceInfo mDeviceInfo;
	/**
	 * Favourite records are keyed by the device id together with this host MAC, so the same device
	 * can be a favourite under one host and not under another.
	 */
	private String mHostId;
	private FavoriteDeviceDao mFavDeviceDao;

	private Projection485Controller mController;

	private TextView mTvDeviceName;
	private CheckableImageView mCivFavorite;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each key button sends exactly one controller command. Any other id, including the
			// toolbar navigation button, finishes the activity.
			switch (v.getId()) {
			case R.id.iv_vga:
				mController.keyOfVga();
				break;
			case R.id.iv_hdmi:
				mController.keyOfHdmi();
				break;
			case R.id.iv_auto:
				mController.keyOfAuto();
				break;
			case R.id.iv_menu:
				mController.keyOfMenu();
				break;
			case R.id.iv_setting:
				mController.keyOfSetting();
				break;
			case R.id.iv_back:
				mController.keyOfQuit();
				break;
			case R.id.iv_volume_up:
				mController.keyOfVolumeUp();
				break;
			case R.id.iv_volume_down:
				mController.keyOfVolumeDown();
				break;
			case R.id.iv_mute:
				mController.keyOfMute();
				break;
			default:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_485_projection_control);
		// The background image comes from the skin resource chosen by BaseActivity.
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		setupData(savedInstanceState);
		assignViews();
		setupViews();
	}

	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		mDeviceInfo = (DeviceInfo) getIntent().getParcelableExtra("device_info");
		// A saved device takes precedence over the intent extra when the activity is recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey("device_info")) {
			mDeviceInfo = (DeviceInfo) savedInstanceState.getParcelable("device_info");
		}
		// The controller is bound to this device's id, so every command from this screen goes to
		// that device.
		if (mDeviceInfo != null) {
			mController = new Projection485Controller(this, mDeviceInfo.getId());
		}
	}

	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
		mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

		CheckableImageView tCivPower = (CheckableImageView) findViewById(R.id.civ_power);
		tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);

		findViewById(R.id.iv_vga).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_hdmi).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_auto).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_setting).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_volume_up).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_volume_down).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);

		// The pad's four directions map to the up, down, left and right keys, and its centre maps
		// to OK.
		RoundButnSetView tView = (RoundButnSetView) findViewById(R.id.rbsv_projection);
		tView.setOnRoundButnClickListener(new RoundButnSetView.OnRoundButnClickListener() {
			@Override
			public void onLeftClicked() {
				mController.keyOfLeft();
			}

			@Override
			public void onTopClicked() {
				mController.keyOfUp();
			}

			@Override
			public void onRightClicked() {
				mController.keyOfRight();
			}

			@Override
			public void onBottomClicked() {
				mController.keyOfDown();
			}

			@Override
			public void onCenterClicked() {
				mController.keyOfOk();
			}
		});
	}

	private void setupViews() {
		// 绘制收藏按钮
		mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
		// The stored name is passed through HexUtil.fromHex before it is shown.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
	}

	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CheckableImageView pView, boolean isChecked) {
			// The favourite toggle writes or removes the DAO record. The power toggle sends
			// power-on when checked and power-off when unchecked, so its state shows the last
			// command sent and is never read back from the device.
			switch (pView.getId()) {
			case R.id.civ_func_favorite:
				if (isChecked) {
					mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
				} else {
					mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
				}
				break;
			case R.id.civ_power:
				if (isChecked) {
					mController.keyOfPowerOn();
				} else {
					mController.keyOfPowerOff();
				}
				break;
			default:
				break;
			}
		}
	};
}
