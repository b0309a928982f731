/*
 * Matches a TV's infrared keys one at a time against the candidate codes for a brand, then
 * registers the result as a new device on the connected host. onCreate reads the intent extras,
 * builds a DeviceMatcher and a TvController, seeds an InfrareCmdInfo with 25 KeyInfo entries and
 * loads the stored list from the SD card config. A short click sends a key through the controller.
 * A long click sets that key on the matcher, shows the guide dialog and starts matching;
 * confirming the dialog writes the code just sent into that key's KeyInfo. The title confirm
 * button sends an AddDevice write, and the bus reply in onReceiveAddDeviceResult persists
 * everything, using the t-prefixed fields that saveDevice filled.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.tv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.GuideDialog;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredConstants;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareCmdInfo;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareCmdStorage;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.KeyInfo;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.match.DeviceMatcher;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.RoundButnSetView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视电器匹配
 */
public class TvMatchAllKeyActivity extends BaseActivity {
	private TextView mTvDeviceName;

	private String mHostId;
	private DeviceInfo mDeviceInfo;

	private int mDeviceType;
	private TvController mController;
	private DeviceInfo mParentDeviceInfo;

	private String mBrandName;
	private int mCmdRowNumber;
	private int mCurrentCmdRowNumber = 0;
	private DeviceMatcher mDeviceMatcher;

	// 当前按钮类型
	private int curButtonType;
	/**
	 * Provider built for the intent's device type and handed to the matcher; it is a separate
	 * instance from the one setupController gives the controller.
	 */
	private InfraredCmdProvider mCmdProvider;
	/** 当前各个红外功能码的信息 **/
	private InfrareCmdInfo mInfrareConfig;
	/** 存放单一设备下的全部红外信息 **/
	private List<InfrareCmdInfo> mDeviceInfrareList;
	private InfrareCmdStorage mInfrareCmdStorage;
	/**
	 * Built only after the AddDevice message is sent; it is dismissed either by the reply handler
	 * or by the timeout timer.
	 */
	private ProgressDialog mAddingDeviceDialog;

	/**
	 * These t-prefixed fields are filled by the latest onSave in saveDevice and read later by
	 * onReceiveAddDeviceResult, so the reply always acts on the most recent save.
	 */
	private RootConfigInfo tRootConfig;
	private DeviceInfo tAddedDeviceInfo;
	private String tFloorId;
	private String tRoomId;
	private String tDeviceName;
	private String tType;
	private String tMacAddress;
	private String tEndPoint;
	private String tDeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_tv_control);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// setupData must run before setupController, because the controller takes its id from
		// mDeviceInfo.
		setupData(savedInstanceState);
		setupController();
		// The restored key list must be applied after setupController, because initInfrareInfo
		// creates mInfrareConfig with a freshly seeded list that this then replaces.
		if (savedInstanceState != null) {
			String keys = savedInstanceState.getString("key_info_list");
			if (keys != null) {
				mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
			}
		}
		assignViews();
		setupViews();
		// Registering lets the bus deliver AddDeviceResult to onReceiveAddDeviceResult; onDestroy
		// unregisters it.
		DataManager.getInstance().getBus().register(this);
		guideDialog = new GuideDialog(this);
		guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the device info and the key list (as JSON) survive recreation; matcher progress and
		// the t-prefixed fields are not saved.
		outState.putParcelable("device_info", mDeviceInfo);
		outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
	}

	// =========================== INTERNAL METHOD ===========================

	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		initInfo();
		// Defaults to the parent device from the intent, and a saved instance state overrides it.
		mDeviceInfo = mParentDeviceInfo;
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}

	private void setupController() {
		mController = new TvController(this);
		// A TvCmdProvider is taken for the fixed type 602, whatever device_type the intent
		// carried.
		TvCmdProvider tCmdProvider = (TvCmdProvider) InfraredCmdProviderFactory
				.getProviderInstance(this, 602);

		// If the provider or the device info is missing, the controller is left without an id and
		// without a provider.
		if (tCmdProvider != null && mDeviceInfo != null) {
			tCmdProvider.setCmdRowNumber(mCmdRowNumber);
			mController.setDeviceId(mDeviceInfo.getId());
			mController.setCmdProvider(tCmdProvider);
		}

		// Seeds mInfrareConfig's 25 keys from this same provider.
		initInfrareInfo(tCmdProvider);
	}

	/**
	 * 从上一页面传过来的数据
	 */
	private void initInfo() {
		Intent intent = getIntent();
		mDeviceType = intent.getIntExtra("device_type", 0);
		mCmdRowNumber = intent.getIntExtra("cmd_row_number", 0);
		mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");

		mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
		if (mCmdProvider != null) {
			mCmdProvider.setCmdRowNumber(mCmdRowNumber);
		}
		// 品牌名称
		mBrandName = intent.getStringExtra("brand_name");
		// The intent must carry parent_device_info, since its id is read here without a null
		// check.
		mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(),
				mDeviceType, mBrandName, true);
		// When the brand and type are not supported, only a toast is shown and the matcher gets no
		// listener or provider, but long presses still call start on it.
		if (mDeviceMatcher.isSupport()) {
			mDeviceMatcher.setDeviceMatchListener(mMatchListener);
			mDeviceMatcher.setCmdProvider(mCmdProvider);
		} else {
			UiUtils.toast(this, false, getString(R.string.notSupportThisDevice));
		}
	}

	private void doMatch() {
		mDeviceMatcher.start();
	}

	private void stopMatch() {
		mDeviceMatcher.stop();
	}

	private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {

		@Override
		public void onStart(int total) {

		}

		@Override
		public void onMatch(int index, int current, int total) {
			getString(R.string.dev_matching, current, total, index);
			// Records the matcher's current candidate index as matching advances.
			mCurrentCmdRowNumber = index;
		}

		@Override
		public void onStop(int current, int total) {
			// The no-match tip appears only when stop comes with current equal to total, for
			// example 40 of 40. A stop at 12 of 40, such as after the user confirms, shows
			// nothing.
			if (current == total) {
				UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
			}
		}
	};

	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		// The navigation click goes to mOnClickListener, whose default branch finishes the
		// activity.
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
		mTvDeviceName.setText("设备匹配");
		ImageView savaImg=(ImageView)findViewById(R.id.bt_title_edit);
		// The title edit icon is reused as a confirm button, and its click runs saveDevice.
		savaImg.setImageResource(R.drawable.common_title_confirm);
		savaImg.setOnClickListener(mOnClickListener);
		savaImg.setVisibility(View.VISIBLE);
		((RelativeLayout)super.findViewById(R.id.civ_favorite_layout)).setVisibility(View.GONE);
	}

	private void setupViews() {
		super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_avtv).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_ch_up).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_ch_down).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_vol_up).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_vol_down).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_1).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_2).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_3).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_4).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_5).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_6).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_7).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_8).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_9).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_0).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_pairage).setOnClickListener(mOnClickListener);

		// Long presses start matching for a single key, and short presses only send that key.
		super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_avtv).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_ch_up).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_ch_down).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_vol_up).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_vol_down).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_1).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_2).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_3).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_4).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_5).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_6).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_7).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_8).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_9).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_0).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_pairage).setOnLongClickListener(mOnLongClickListener);

		RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
		// The round pad gets the same split: click sends an arrow or OK, and a long click matches
		// it.
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
		tRoundButn.setOnRoundButnLongClickListener(mOnLongRoundButnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view id not listed here, including the toolbar navigation, falls through to
			// default and closes the page.
			switch (v.getId()) {
			case R.id.bt_title_edit:
				saveDevice();
				break;
			case R.id.iv_power:
				mController.keyOfPower();
				break;
			case R.id.iv_ch_up:
				mController.keyOfChUp();
				break;
			case R.id.iv_ch_down:
				mController.keyOfChDown();
				break;
			case R.id.iv_vol_up:
				mController.keyOfVolUp();
				break;
			case R.id.iv_vol_down:
				mController.keyOfVolDown();
				break;
			case R.id.iv_back:
				mController.keyOfBack();
				break;
			case R.id.iv_menu:
				mController.keyOfMenu();
				break;
			case R.id.iv_1:
				mController.keyOfOne();
				break;
			case R.id.iv_2:
				mController.keyOfTwo();
				break;
			case R.id.iv_3:
				mController.keyOfThree();
				break;
			case R.id.iv_4:
				mController.keyOfFour();
				break;
			case R.id.iv_5:
				mController.keyOfFive();
				break;
			case R.id.iv_6:
				mController.keyOfSix();
				break;
			case R.id.iv_7:
				mController.keyOfSeven();
				break;
			case R.id.iv_8:
				mController.keyOfEight();
				break;
			case R.id.iv_9:
				mController.keyOfNine();
				break;
			case R.id.iv_0:
				mController.keyOfZero();
				break;
			case R.id.iv_pairage:
				mController.keyOfPairage();
				break;
			case R.id.iv_mute:
				mController.keyOfMute();
				break;
			case R.id.iv_avtv:
				mController.keyOfAvTv();
				break;
			default:
				finish();
				break;

			}
		}
	};

	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Key types match the indices 0–24 seeded in initInfrareInfo. For example iv_0 is 9,
			// iv_1 to iv_9 are 10–18, and iv_pairage is 24; the round pad uses 19–23.
			switch (v.getId()) {

			case R.id.iv_power:
				doKeyMatch(0);
				break;
			case R.id.iv_ch_up:
				doKeyMatch(5);
				break;
			case R.id.iv_ch_down:
				doKeyMatch(6);
				break;
			case R.id.iv_vol_up:
				doKeyMatch(7);
				break;
			case R.id.iv_vol_down:
				doKeyMatch(8);
				break;
			case R.id.iv_back:
				doKeyMatch(4);
				break;
			case R.id.iv_menu:
				doKeyMatch(3);
				break;
			case R.id.iv_mute:
				doKeyMatch(2);
				break;
			case R.id.iv_1:
				doKeyMatch(10);
				break;
			case R.id.iv_2:
				doKeyMatch(11);
				break;
			case R.id.iv_3:
				doKeyMatch(12);
				break;
			case R.id.iv_4:
				doKeyMatch(13);
				break;
			case R.id.iv_5:
				doKeyMatch(14);
				break;
			case R.id.iv_6:
				doKeyMatch(15);
				break;
			case R.id.iv_7:
				doKeyMatch(16);
				break;
			case R.id.iv_8:
				doKeyMatch(17);
				break;
			case R.id.iv_9:
				doKeyMatch(18);
				break;
			case R.id.iv_0:
				doKeyMatch(9);
				break;
			case R.id.iv_pairage:
				doKeyMatch(24);
				break;
			case R.id.iv_avtv:
				doKeyMatch(1);
				break;
			}
			// Returning true consumes the long press, so Android does not also deliver a click
			// that would send the key.
			return true;
		}
	};

	/**
	 * 前后左右中 按钮
	 */
	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {

		@Override
		public void onLeftClicked() {
			mController.keyOfArrowLeft();
		}

		@Override
		public void onTopClicked() {
			mController.keyOfArrowUp();
		}

		@Override
		public void onRightClicked() {
			mController.keyOfArrowRight();
		}

		@Override
		public void onBottomClicked() {
			mController.keyOfArrowDown();
		}

		@Override
		public void onCenterClicked() {
			mController.keyOfOk();
		}
	};
	/**
	 * 前后左右中 按钮长按
	 */
	private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
		@Override
		public void onLeftLongClicked() {
			// The left, top, right and bottom arrows and the centre use key types 19, 20, 21, 22
			// and 23.
			doKeyMatch(19);
		}

		@Override
		public void onTopLongClicked() {
			doKeyMatch(20);
		}

		@Override
		public void onRightLongClicked() {
			doKeyMatch(21);
		}

		@Override
		public void onBottomLongClicked() {
			doKeyMatch(22);
		}

		@Override
		public void onCenterLongClicked() {
			doKeyMatch(23);
		}
	};

	// =========================== 返回提示对话框 ===========================
	private GuideDialog guideDialog;

	/**
	 * OK on the guide dialog stores the code the matcher last sent for the pressed key, and Cancel
	 * does nothing here.
	 */
	GuideDialog.OnExitDialogClickListener mExitDialogOnClickListener = new GuideDialog.OnExitDialogClickListener() {
		@Override
		public void onClickOk() {
			saveKeyGuideCmd();
		}

		@Override
		public void onClickCancel() {
		}

	};

	/**
	 * 点击确认之后，保存当前按键匹配到的红外码
	 */
	private void saveKeyGuideCmd() {
		// The code is read before stopping, so it is the last candidate actually sent while the
		// user watched the TV.
		String cmdStr = mDeviceMatcher.getCurSendCmd();
		stopMatch();

		// Only the first KeyInfo with the pressed type is updated. If no entry has that type, for
		// example in a restored list that lacks it, the code is dropped.
		for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
			if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
				mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
				break;
			}
		}

	}

	/**
	 * 保存设备
	 */
	private void saveDevice() {
		CommEditDialog mAddDialog = new CommEditDialog(TvMatchAllKeyActivity.this);
		CommEditDialog.OnSaveContentListener tOnEditListerner = new CommEditDialog.OnSaveContentListener() {

			@Override
			public void onSave(String content) {
				// An empty name only shows a toast and sends nothing.
				if (StringUtils.isEmpty(content)) {
					UiUtils.toast(TvMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
					return;
				}
				mInfrareConfig.setmDeviceName(content);

				// A missing root config or room ends the save silently, with nothing sent.
				tRootConfig = getRootConfigInfo();
				if (tRootConfig == null) {
					return;
				}

				String tParentDeviceId = mParentDeviceInfo.getId();
				// The new device goes into the floor and room of the parent device.
				RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
				if (tRoomInfo == null) {
					return;
				}

				tFloorId = tRoomInfo.getFloorId();
				tRoomId = tRoomInfo.getId();
				// The name goes into the XML as hex of the entered text, and DeviceInfo stores the
				// same hex.
				tDeviceName = HexUtil.toHex(content);
				tType = "" + mDeviceType;
				tMacAddress = mParentDeviceInfo.getMacaddress();
				tEndPoint = mParentDeviceInfo.getEndpoint();
				// The new id is one past the largest existing id, so a largest id of 17 gives
				// "18".
				tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";

				mInfrareConfig.setmDeviceId(tDeviceId);
				mInfrareConfig.setmDeviceName(content);
				// The config joins the in-memory list before sending, but the list is only written
				// to storage when the reply is OK.
				mDeviceInfrareList.add(mInfrareConfig);

				// The endpoint and type each fill two placeholders, one on the device and one on
				// its fun element.
				String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
				tMsg = tMsg.replace("${1}", tFloorId);
				tMsg = tMsg.replace("${2}", tRoomId);
				tMsg = tMsg.replace("${3}", tDeviceId);
				tMsg = tMsg.replace("${4}", tDeviceName);
				tMsg = tMsg.replace("${5}", tType);
				tMsg = tMsg.replace("${6}", tMacAddress);
				tMsg = tMsg.replace("${7}", tEndPoint);
				tMsg = tMsg.replace("${8}", tEndPoint);
				tMsg = tMsg.replace("${9}", tType);
				// The template's only value="0" is on the device element (fun has id="0", not
				// value), so only the device value becomes CMD_LOCAL_VALUE.
				tMsg = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));

				// The DeviceInfo, progress dialog and timeout are set up only when sendMessage
				// returns true, so a failed send leaves no dialog.
				if (ClientManager.getInstance().sendMessage(TvMatchAllKeyActivity.this, tMsg)) {
					tAddedDeviceInfo = new DeviceInfo();
					tAddedDeviceInfo.setRoomId(tRoomId);
					tAddedDeviceInfo.setId(tDeviceId);
					tAddedDeviceInfo.setName(tDeviceName);
					tAddedDeviceInfo.setType(tType);
					tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
					tAddedDeviceInfo.setMacaddress(tMacAddress);
					tAddedDeviceInfo.setEndpoint(tEndPoint);

					mAddingDeviceDialog = UiUtils.buildProgressDialog(TvMatchAllKeyActivity.this, null,
							getString(R.string.addingDeviceProgressTip));
					// Starts the 10-second timeout that dismisses the progress dialog if no reply
					// arrives.
					timer.start();
				}
			}
		};
		mAddDialog.setOnEditListener(tOnEditListerner);
		mAddDialog.show();
	}

	/**
	 * The 5000 ms ticks do nothing, and onFinish after 10000 ms is the only effect. The timer is
	 * not cancelled by the reply, so a dialog already dismissed makes onFinish a no-op.
	 */
	private CountDownTimer timer = new CountDownTimer(10000, 5000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			try {
				if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing()) {
					// On timeout the dialog is only closed, and no failure message is shown.
					mAddingDeviceDialog.dismiss();
				}
			} catch (Exception e) {
				UiUtils.toast(TvMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e
						.getMessage());
			}
		}
	};

	private RootConfigInfo getRootConfigInfo() {
		// Each call reads the root config fresh from serialized storage, keyed by the last
		// connected host MAC.
		DataSerializationManager tDataSerializationManager = new DataSerializationManager(this);
		String tHostMac = CommSpMgr.getLastConnectedHostMac(this);
		RootConfigInfo tRootConfigInfo = tDataSerializationManager.getRootConfigInfo(tHostMac);
		return tRootConfigInfo;
	}

	/**
	 * 获取当前各个红外功能码信息实体类的信息
	 */
	private void initInfrareInfo(TvCmdProvider tCmdProvider) {
		mInfrareConfig = new InfrareCmdInfo();

		mInfrareConfig.setmBrandName(mBrandName);
		mInfrareConfig.setmDeviceType(mDeviceType);

		List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
		// Types 0–24, 25 in all, are seeded with the provider's key-match code for the same index;
		// these are the types the long-press handlers pass.
		for (int i = 0; i < 25; i++) {
			String cmd = tCmdProvider.getKeyMatchCmd(i);
			KeyInfo keyInfo = new KeyInfo();
			keyInfo.setmKeyType(i);
			keyInfo.setmKeyCmd(cmd);
			keyInfoList.add(keyInfo);
		}
		mInfrareConfig.setKeyInfoList(keyInfoList);

		// 获取SDcard中的json数据
		mInfrareCmdStorage = new InfrareCmdStorage(this);
		// The stored list holds every saved infrared device, and this activity's config is
		// appended to it on save.
		String jsonString = mInfrareCmdStorage.readSDcardConfig();
		// 如果内存卡中没有面板实体数据，则创建一个
		if (jsonString != null && !jsonString.isEmpty()) {
			mDeviceInfrareList = JSON.parseArray(jsonString, InfrareCmdInfo.class);
		}

		// Covers both a null or empty read and a parse that yields null, so the list is never null
		// afterwards.
		if (mDeviceInfrareList == null) {
			mDeviceInfrareList = new ArrayList<InfrareCmdInfo>();
		}
	}

	@Subscribe
	public void onReceiveAddDeviceResult(final AddDeviceResult result) {
		// The bus delivers on the receiving thread, so the reply is handled on the main thread,
		// after the adding dialog has been set.
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		try {
			// The dialog is dismissed before the result is checked. If it was never built, for
			// example when a reply arrives without a successful send, the exception is caught and
			// shown as a toast.
			mAddingDeviceDialog.dismiss();
			// Only the exact string "OK" counts as success, and any other result leaves the stored
			// list and root config unchanged.
			if ("OK".equals(result.getResult())) {
				// 将数据转换成json字符串
				String data = JSON.toJSONString(mDeviceInfrareList);
				// 将json字符串保存到SDcard
				mInfrareCmdStorage.writeSDcardConfig(data);
				// The device is added to the same root config object loaded in saveDevice, then
				// saved back under the last connected host MAC.
				tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
				DataSerializationManager tDataSerializationManager = new DataSerializationManager(TvMatchAllKeyActivity.this);
				String tHostMac = CommSpMgr.getLastConnectedHostMac(TvMatchAllKeyActivity.this);
				tDataSerializationManager.saveRootConfigInfo(tHostMac, tRootConfig);
				finish();
				// Posting the new DeviceInfo on the bus tells other subscribers about the added
				// device after this page has asked to finish.
				DataManager.getInstance().getBus().post(tAddedDeviceInfo);
			} else {
				UiUtils.toast(TvMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
			}
		} catch (Exception e) {
			UiUtils.toast(TvMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
		}
		}
		});
	}

	/**
	 * 实现匹配红外代码
	 */
	private void doKeyMatch(int keyType) {
		// The key type is stored for saveKeyGuideCmd and set on the matcher before start, so every
		// candidate the matcher sends is for that key.
		curButtonType = keyType;
		mDeviceMatcher.setMacthKeyType(keyType);
		guideDialog.onShow();
		doMatch();
	}
}
