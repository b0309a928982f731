/*
 * Lets the user teach a projector remote key by key, then saves the result as a new infrared
 * device under a parent device. Short presses send commands through ProjectionController. Long
 * presses call doKeyMatch with a key type from 0 to 19, which points the DeviceMatcher at that
 * key, shows the guide dialog and starts cycling candidate commands. Confirming the dialog copies
 * the matcher's current command into that key's entry of mInfrareConfig, whose 20 entries are
 * seeded from the type-601 provider. The title confirm button names the device, sends an AddDevice
 * message to the host, and an OK reply on the event bus writes the SD-card config, updates the
 * saved root config and closes the screen.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.projection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.RoundButnSetView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProjectMatchAllKeyActivity extends BaseActivity {

	/**
	 * Provider for the intent's device type, handed to the matcher. When the factory returns null
	 * no row number is set on it.
	 */
	private InfraredCmdProvider mCmdProvider;
	private DeviceInfo mDeviceInfo;
	/**
	 * Device the new infrared device hangs under: its id keys the matcher and the room lookup, and
	 * its MAC address and endpoint are copied into the AddDevice message.
	 */
	private DeviceInfo mParentDeviceInfo;
	private ProjectionController mController;
	private String mHostId;

	/**
	 * Command row from the intent, 0 when absent; given to both the matcher's provider and the
	 * controller's provider.
	 */
	private int mCmdRowNumber;
	private DeviceMatcher mDeviceMatcher;
	private TextView mTvDeviceName;

	private RadioGroup mRgZoomModel;

	private int mDeviceType;

    /**
     * The t-prefixed fields carry the values of one add request from saveDevice to
     * onReceiveAddDeviceResult, which reuses them to update the root config once the host replies.
     */
    private DeviceInfo tAddedDeviceInfo;
    private RootConfigInfo tRootConfig;
    private String tType;
    private String tFloorId;
    private String tRoomId;
    private String tDeviceName;
    private String tMacAddress;
    private String tEndPoint;
    private String tDeviceId;
    private String mBrandName;
    /**
     * mDeviceInfrareList holds every saved config read from the SD card; mInfrareConfig is the one
     * being built here and is appended to that list when the device is saved.
     */
    private InfrareCmdStorage mInfrareCmdStorage;
    private List<InfrareCmdInfo> mDeviceInfrareList;
    private InfrareCmdInfo mInfrareConfig;
    /**
     * Last row number reported through the matcher's onMatch callback.
     */
    private int mCurrentCmdRowNumber = 0;
    /**
     * Key type chosen by the most recent doKeyMatch; saveKeyGuideCmd uses it to pick which key
     * entry receives the matched command.
     */
    private int curButtonType;

    private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {

        @Override
        public void onStart(int total) {

        }

        @Override
        public void onMatch(int cmdRowNumber, int currentIndex, int total) {
            getString(R.string.dev_matching, currentIndex, total, cmdRowNumber);
            // Remember which command row the matcher is currently trying.
            mCurrentCmdRowNumber = cmdRowNumber;
        }

        @Override
        public void onStop(int currentRowIndex, int total) {
            // The failure toast appears only when every row was tried and none was confirmed.
            if(currentRowIndex == total){
                UiUtils.toast(getApplication(), false , getString(R.string.infraredMatchKeyFailTip));
            }
        }
    };

	/**
	 * Short presses send projector commands, the title confirm button starts saving, and any view
	 * whose id matches no case, such as the toolbar navigation button, closes the screen.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_menu:
				mController.showMenu();
				break;
			case R.id.iv_pc:
				mController.setSourceToComputer();
				break;
			case R.id.iv_video:
				mController.setSourceToVideo();
				break;
			case R.id.iv_source:
				mController.showSourceMenu();
				break;

			case R.id.iv_auto:
				mController.setAuto();
				break;

			case R.id.iv_mute:
				mController.setMute();
				break;

			case R.id.iv_pause:
				mController.setPause();
				break;

			case R.id.iv_back:
				mController.back();
				break;

			case R.id.iv_mini:
                onMiniButnClicked();
				break;

			case R.id.iv_max:
                onMaxButnClicked();
				break;

            case R.id.bt_title_edit:
                saveDevice();
                break;

			default:
				finish();
			}
		}
	};

	/**
	 * Long presses start matching for a fixed key type, which is also the entry index built in
	 * initInfrareInfo: power 0, menu 1, pc 2, video 3, source 4, auto 5, pause 6, mute 7, back 8.
	 * Returning true consumes the long press so the short-click command is not sent as well.
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()) {
				case R.id.iv_menu:
                    doKeyMatch(1);
					break;
				case R.id.iv_pc:
                    doKeyMatch(2);
					break;
				case R.id.iv_video:
					doKeyMatch(3);
					break;
				case R.id.iv_source:
					doKeyMatch(4);
					break;

				case R.id.iv_auto:
					doKeyMatch(5);
					break;

				case R.id.iv_mute:
					doKeyMatch(7);
					break;

				case R.id.iv_pause:
					doKeyMatch(6);
					break;

				case R.id.iv_back:
					doKeyMatch(8);
					break;

				case R.id.iv_mini:
					onMiniButnLongClicked();
					break;

				case R.id.iv_max:
					onMaxButnLongClicked();
					break;

				case R.id.civ_power:
					doKeyMatch(0);
					break;
				default:
					finish();
			}
			return true;
		}
	};

	/**
	 * Toggling power sends the power command for the new state; the function-setting view instead
	 * stops any running match.
	 */
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener
			= new CheckableImageView.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
			switch(aView.getId()) {
			case R.id.civ_power:
				mController.togglePower(aIsChecked);
				break;
			case R.id.iv_func_setting:
                stopMatch();
				break;
			}
		}
	};

	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener
			= new RoundButnSetView.OnRoundButnClickListener() {

		public void onLeftClicked() {
			mController.left();
		}
		public void onTopClicked() {
			mController.up();
		}
		public void onRightClicked() {
			mController.right();
		}
		public void onBottomClicked() {
			mController.down();
		}
		public void onCenterClicked() {
			mController.ok();
		}
	};

	/**
	 * Long presses on the round pad match key types 15 to 19: left, top, right, bottom, center.
	 */
	private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener
			= new RoundButnSetView.OnRoundButnLongClickListener() {

		public void onLeftLongClicked() {

			doKeyMatch(15);
		}
		public void onTopLongClicked() {
			doKeyMatch(16);
		}
		public void onRightLongClicked() {
			doKeyMatch(17);
		}
		public void onBottomLongClicked() {
			doKeyMatch(18);
		}
		public void onCenterLongClicked() {
			doKeyMatch(19);
		}
	};

	/**
	 * Sets the key type before starting the matcher so the cycled commands belong to that key;
	 * curButtonType keeps the type so the dialog's OK knows which entry to fill.
	 */
	private void doKeyMatch(int type)
    {
        curButtonType = type;
        mDeviceMatcher.setMacthKeyType(type);
        guideDialog.onShow();
        doMatch();
    }

    /**
     * Only OK stops the matcher, through saveKeyGuideCmd; this listener does nothing on cancel.
     */
    GuideDialog.OnExitDialogClickListener mExitDialogOnClickListener = new GuideDialog.OnExitDialogClickListener() {
        @Override
        public void onClickOk() {

            saveKeyGuideCmd();
        }

        @Override
        public void onClickCancel() {

        }
    } ;

	private GuideDialog guideDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_projection_control);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// setupData must come first: setupController reads the device info, row number, brand and
		// type it loads.
		setupData(savedInstanceState);
		setupController();
		// Restored after setupController because mInfrareConfig only exists once initInfrareInfo
		// has run; the saved list replaces the freshly seeded defaults, keeping keys confirmed
		// before recreation.
		if (savedInstanceState != null) {
			String keys = savedInstanceState.getString("key_info_list");
			if (keys != null) {
				mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
			}
		}
		assignViews();

		// Registers for the host's AddDeviceResult replies; onDestroy unregisters.
		DataManager.getInstance().getBus().register(this);
		this.guideDialog = new GuideDialog(ProjectMatchAllKeyActivity.this);
		guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("device_info", mDeviceInfo);
		// The key list is stored as a JSON string so onCreate can parse it back into KeyInfo
		// objects.
		outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
	}

	@Override
	protected void onDestroy() {
		DataManager.getInstance().getBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * The last connected host MAC is read from shared preferences; a saved device_info bundle
	 * entry replaces the parent device taken from the intent.
	 */
	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		initInfo();
		mDeviceInfo = mParentDeviceInfo;
		if(savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}

	}

	/**
	 * The parent_device_info extra is required: its id is read without a null check. When the
	 * matcher reports no support, a toast is shown and no listener or provider is attached to it.
	 */
	private void initInfo(){
		Intent intent= getIntent();
		mDeviceType=intent.getIntExtra("device_type", 0);
		mCmdRowNumber = intent.getIntExtra("cmd_row_number",0);
		mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");

        mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
        if(mCmdProvider!=null) {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }

        mBrandName = intent.getStringExtra("brand_name");
		mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(), mDeviceType, mBrandName, true);
		if(mDeviceMatcher.isSupport()) {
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

	/**
	 * The controller always uses the type-601 projection provider for its commands, but gets a
	 * device id and provider only when device info exists.
	 */
	private void setupController() {
        mController = new ProjectionController(this);

        ProjectionCmdProvider tCmdProvider = (ProjectionCmdProvider)InfraredCmdProviderFactory.getProviderInstance(this, 601);
        if(tCmdProvider!=null) {
            if(mDeviceInfo!=null) {
                tCmdProvider.setCmdRowNumber(Integer.valueOf(mCmdRowNumber));
                mController.setDeviceId(mDeviceInfo.getId());
                mController.setCmdProvider(tCmdProvider);
            }
        }
        initInfrareInfo(tCmdProvider);
	}

	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        // Fixed title text shown on this screen instead of a device name.
        mTvDeviceName.setText("设备匹配");

        // The title's confirm image becomes the save button; its id routes clicks to saveDevice.
        ImageView savaImg = (ImageView) findViewById(R.id.bt_title_edit);
        savaImg.setImageResource(R.drawable.common_title_confirm);
        savaImg.setOnClickListener(mOnClickListener);
        savaImg.setVisibility(View.VISIBLE);

		RelativeLayout mRlFavorite = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);
		mRlFavorite.setVisibility(View.GONE);

		CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power);
		tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tCivPower.setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_pc).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_video).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_source).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_auto).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_pause).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mini).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_max).setOnClickListener(mOnClickListener);
        // The same buttons also get long-press handlers, which start key matching instead of
        // sending a command.
        super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_pc).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_video).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_source).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_auto).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_pause).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_mini).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_max).setOnLongClickListener(mOnLongClickListener);

		// The checked zoom mode decides whether the mini and max buttons act on volume, picture or
		// focus.
		mRgZoomModel = (RadioGroup)super.findViewById(R.id.rg_zoom_model);

		RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv_projection);
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
        tRoundButn.setOnRoundButnLongClickListener(mOnLongRoundButnClickListener);
    }

	/**
	 * When no zoom mode is checked the id is -1, so no case matches and nothing is sent.
	 */
	private void onMiniButnClicked() {
		int tZoomMode = mRgZoomModel.getCheckedRadioButtonId();
		switch(tZoomMode) {
		case R.id.rb_zoom_model_volume:
			mController.volumeDown();
			break;
		case R.id.rb_zoom_model_pictures:
			mController.pictureDown();
			break;
		case R.id.rb_zoom_model_focus:
			mController.foucsDown();
			break;
		}
	}

	private void onMaxButnClicked() {
		int tZoomMode = mRgZoomModel.getCheckedRadioButtonId();
		switch(tZoomMode) {
		case R.id.rb_zoom_model_volume:
			mController.volumeUp();
			break;
		case R.id.rb_zoom_model_pictures:
			mController.pictureUp();
			break;
		case R.id.rb_zoom_model_focus:
			mController.foucsUp();
			break;
		}
	}

	/**
	 * Mini in volume, picture and focus mode matches key types 9, 11 and 13; with no mode checked
	 * nothing starts.
	 */
	private void onMiniButnLongClicked() {
		int tZoomMode = mRgZoomModel.getCheckedRadioButtonId();
		switch(tZoomMode) {
			case R.id.rb_zoom_model_volume:
				doKeyMatch(9);
				break;
			case R.id.rb_zoom_model_pictures:
				doKeyMatch(11);
				break;
			case R.id.rb_zoom_model_focus:
				doKeyMatch(13);
				break;
		}
	}

	/**
	 * In picture mode a long press on the max button matches key type 12, in focus mode key type 14.
	 */
	private void onMaxButnLongClicked() {
		int tZoomMode = mRgZoomModel.getCheckedRadioButtonId();
		switch(tZoomMode) {
			case R.id.rb_zoom_model_volume:
				// Volume mode uses key type 10, one above the type 9 that the mini button matches.
				doKeyMatch(10);
				break;
			case R.id.rb_zoom_model_pictures:
				doKeyMatch(12);
				break;
			case R.id.rb_zoom_model_focus:
				doKeyMatch(14);
				break;
		}
	}

    /**
     * Builds the default key list and loads the stored configs. Each key type gets one entry whose
     * command comes from the provider, so entry i always holds type i; for example a long press on
     * the pad's left side, type 15, later overwrites entry 15.
     */
    private void initInfrareInfo(ProjectionCmdProvider tCmdProvider) {

        mInfrareConfig = new InfrareCmdInfo();
        mInfrareConfig.setmBrandName(mBrandName);
        mInfrareConfig.setmDeviceType(mDeviceType);

        List<KeyInfo> keyInfoList = new ArrayList<>();
        // Twenty entries cover every key type from 0 to 19 that doKeyMatch is called with.
        for (int i = 0; i < 20; i++) {
            String cmd = tCmdProvider.getKeyMatchCmd(i);
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.setmKeyType(i);
            keyInfo.setmKeyCmd(cmd);
            keyInfoList.add(keyInfo);
        }

        mInfrareConfig.setKeyInfoList(keyInfoList);

        //--读取SD卡配置
        mInfrareCmdStorage = new InfrareCmdStorage(this);
        // A missing or empty config string skips parsing and leaves the list null until the check
        // below.
        String sdConfig = mInfrareCmdStorage.readSDcardConfig();
        if (sdConfig != null && !sdConfig.isEmpty()) {
            mDeviceInfrareList = JSON.parseArray(sdConfig, InfrareCmdInfo.class);
        }
        // Guarantees a list exists, so saveDevice can append the new config even on first use.
        if (mDeviceInfrareList == null) {
            mDeviceInfrareList = new ArrayList<>();
        }
    }

    /**
     * 确认正在匹配的按键
     */
    private void saveKeyGuideCmd(){
        // The command is read while the matcher is still running, then matching is stopped.
        String cmdStr = mDeviceMatcher.getCurSendCmd();
        stopMatch();
        // Only the first entry with the current key type is overwritten. Types with no entry in
        // the list are matched but never stored.
        for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
            if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
                mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
                break;
            }
        }
        return;
    }

    /**
     * Asks for a name and builds the AddDevice request. An empty name shows a toast and sends
     * nothing. If there is no root config for the host, or no room contains the parent device, the
     * method returns silently.
     */
    private void saveDevice() {
        final CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(ProjectMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }
                mInfrareConfig.setmDeviceName(content);

                tRootConfig = getRootConfigInfo();

                if (tRootConfig != null) {
                    String tParentDeviceId = mParentDeviceInfo.getId();
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                    if (null != tRoomInfo) {
                        tFloorId =  tRoomInfo.getFloorId();
                        tRoomId = tRoomInfo.getId();
                        // The name is sent hex-encoded and the same encoded name is stored in the
                        // local DeviceInfo.
                        tDeviceName = HexUtil.toHex(content);

                        tType = "" + mDeviceType;
                        tMacAddress = mParentDeviceInfo.getMacaddress();
                        tEndPoint = mParentDeviceInfo.getEndpoint();
                        // The new id is one above the largest existing id, for example a largest
                        // id of 41 gives "42".
                        tDeviceId = "" + (tRootConfig.getBiggestDeviceId() + 1);
                        mInfrareConfig.setmDeviceId(tDeviceId);
                        mInfrareConfig.setmDeviceName(content);
                        mDeviceInfrareList.add(mInfrareConfig);
                        // Placeholders are replaced one by one; the endpoint fills both ${7} and
                        // ${8} and the type fills both ${5} and ${9}.
                        String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>"
                        .replace("${1}", tFloorId).replace("${2}", tRoomId)
                        .replace("${3}", tDeviceId).replace("${4}", tDeviceName)
                        .replace("${5}", tType).replace("${6}", tMacAddress)
                        .replace("${7}", tEndPoint).replace("${8}", tEndPoint)
                        .replace("${9}", tType);

                        // Replaces the placeholder value with the local infrared value, the same
                        // value stored on the local DeviceInfo.
                        String tMsg1 = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));

                        // Only a successful send prepares the local device, shows the progress
                        // dialog and starts the timeout; on failure the user sees nothing further.
                        if (ClientManager.getInstance().sendMessage(ProjectMatchAllKeyActivity.this, tMsg1)) {
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);

                            // Kept in a field so both the reply handler and the timer can dismiss
                            // it.
                            mAddingDeviceDialog = UiUtils.buildProgressDialog(ProjectMatchAllKeyActivity.this, null, getString(R.string.addingDeviceProgressTip));

                            // Starts the ten-second wait for the host's reply.
                            timer.start();
                        }
                    }
                }
            }
        });

        mAddDialog.show();
    }

    /**
     * Loads the serialized root config for the last connected host MAC; saveDevice handles a null
     * result by doing nothing.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager dataManager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return dataManager.getRootConfigInfo(currHostMac);
    }

    /**
     * On an OK result the whole config list is written to the SD card, the device is added to the
     * room and the root config is saved for the same host; any other result shows a failure toast.
     * Any exception in these steps becomes a toast with its message or a fixed fallback text.
     */
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult aResult) {
        // The bus delivers on the receiving thread, so the reply is handled on the main thread,
        // after the adding dialog has been set.
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        try {
            mAddingDeviceDialog.dismiss();
            if ("OK".equals(aResult.getResult())) {
                //保存自定义配置
                String data = JSON.toJSONString(mDeviceInfrareList);
                mInfrareCmdStorage.writeSDcardConfig(data);
                tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
                DataSerializationManager dataManager = new DataSerializationManager(ProjectMatchAllKeyActivity.this);
                String currHostMac = CommSpMgr.getLastConnectedHostMac(ProjectMatchAllKeyActivity.this);
                dataManager.saveRootConfigInfo(currHostMac, tRootConfig);

                // After closing, the new device is posted on the bus so other subscribers receive
                // it.
                finish();
                DataManager.getInstance().getBus().post(tAddedDeviceInfo);
            } else {
                UiUtils.toast(ProjectMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
            }
        } catch (Exception e) {
            UiUtils.toast(ProjectMatchAllKeyActivity.this, false, e.getMessage()==null?"onFinish error":e.getMessage());
        }
        }
        });
    }

    /**
     * Progress dialog for the pending add request; it is null until a send succeeds.
     */
    private ProgressDialog mAddingDeviceDialog;

    /**
     * Ten-second timeout with unused five-second ticks. On finish it only dismisses the dialog if
     * still showing; no failure message is shown, and a later reply is still handled while the
     * activity stays registered on the bus.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing()) {
                    mAddingDeviceDialog.dismiss();
                }
            } catch (Exception e) {
                UiUtils.toast(ProjectMatchAllKeyActivity.this, false, e.getMessage()==null?"onFinish error":e.getMessage());
            }
        }
    };
}
