/*
 * Shows one door lock device with its state, an unlock action guarded by a password, a settings
 * menu and a favorite toggle. The device comes from the intent or the saved state. Its value
 * string is parsed as an integer, and bit 0 alone picks the open or locked images and text. Each
 * onResume sends a GetDevicesValue read when the current client is online; the reply arrives on
 * the Otto bus as a DeviceValueList and updates the matching device, and single DeviceValueInfo
 * pushes are handled the same way. Unlock, password change and the first settings item each send
 * an XML write and leave the display to change only through later bus updates.
 */
package com.pritatra.smarthome_G2.ui.function.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceFunc;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueList;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.Message;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog.OnSaveContentListener;
import com.pritatra.smarthome_G2.ui.commdialog.CommModifyPwdDialog;
import com.pritatra.smarthome_G2.ui.commdialog.CommModifyPwdDialog.OnModifyPwdListener;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.DoorLockView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 门锁控制界面，功能包括以下几个：
 * 1）加入收藏；2）开锁；3）更改锁密码
 */
public class DoorLockActivity extends BaseActivity implements OnClickListener {

	/**
	 * Key shared by the launching intent and the saved-instance bundle, so both restore paths read
	 * the same entry.
	 */
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	/**
	 * Both branches of displayDoorState hide this view and show mImgLockState in its place.
	 */
	private DoorLockView mDoorLockView;
	private ImageView mImgState;
	private ImageView mImgLockState;
	private TextView mTvDeviceName;
	private TextView mTvState;
	private ImageView mImgFav;

	/**
	 * Holds the id used to match replies, plus the value and state copied from them; only the
	 * value is read when drawing.
	 */
	private DeviceInfo mDeviceInfo;

	/**
	 * Created on the UI thread; both bus handlers post through it so view changes run on the main
	 * thread.
	 */
	private Handler mHandler = new Handler();

	private FavoriteDeviceDao mFavDeviceDao;
	private boolean mIsFav = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_door_lock_control);

		View contentView = findViewById(R.id.RelativeLayout_Main_Content);
		contentView.setBackgroundResource(getSkinBigResId());

		mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
		// The saved bundle wins over the intent extra after recreation.
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}
		mFavDeviceDao = new FavoriteDeviceDao(this);

		// Registered before any reply can be handled; onDestroy unregisters to balance this call.
		DataManager.getInstance().getBus().register(this);

		initTitle();
		initContentViews();

		deviceInfoInterface = new DeviceInfoInterface() {

			@Override
			public void onValueChanged(DeviceValueInfo valueInfo) {
				System.out.println("onValueChanged");
				// Only updates for this device's id apply; value and state are both copied, and
				// the redraw uses the value.
				if (mDeviceInfo.getId().equals(valueInfo.getDeviceid())) {
					mDeviceInfo.setValue(valueInfo.getValue());
					mDeviceInfo.setState(valueInfo.getState());
					displayDoorState();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only on creation, so a lock changed
		// elsewhere is redrawn once the reply arrives.
		getDevicesValue();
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
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initContentViews() {
		mTvDeviceName = (TextView) findViewById(R.id.TextView_Security_Name);
		String name = HexUtil.fromHex(mDeviceInfo.getName());
		mTvDeviceName.setText(name);

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);
		String mac = CommSpMgr.getLastConnectedHostMac(this);
		// Membership is keyed by device id and last connected host MAC, so it can differ between
		// hosts.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), mac);
		if (mIsFav) {
			mImgFav.setImageResource(R.drawable.favorite_selected);
		} else {
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mDoorLockView = (DoorLockView) findViewById(R.id.DoorLockView_Security);
		mImgState = (ImageView) findViewById(R.id.ImageView_Door_State);
		mTvState = (TextView) findViewById(R.id.TextView_Door_State);
		mImgLockState = (ImageView) findViewById(R.id.ImageView_Door_Lock_State);
		mImgState.setOnClickListener(this);

		displayDoorState();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ImageView_Func_Setting) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Item order matters: index 0 is the alarm entry, and any other index (only 1 here)
			// opens the password change dialog.
			builder.setItems(new String[] {
					getString(R.string.clear_alarm_info),
					getString(R.string.pls_modfy_lock_pwd) },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								String format = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
								// Example: id "7" gives <write func="SetDeviceValue" deviceid="7"
								// value="0" />; nothing local changes, so the display waits for a
								// bus update.
								String msg = format.replace("${1}",mDeviceInfo.getId()).replace("${2}", "0");
								ClientManager.getInstance().sendMessage(DoorLockActivity.this, msg);
							} else {
								// The menu is closed before the password dialog opens, so the two
								// are not stacked.
								dialog.dismiss();
								showModifyPwdDialog();
							}
						}
					});
			builder.setCancelable(true);
			Dialog dialog = builder.create();
			// Back or a tap outside closes the menu without sending anything.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		} else if (v.getId() == R.id.ImageView_Func_Favorite) {
			// Flag and icon flip at once; the DAO then saves the device or deletes it by id and
			// MAC to match.
			mIsFav = !mIsFav;
			mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected
					: R.drawable.favorite_unselected);
			String mac = CommSpMgr.getLastConnectedHostMac(this);
			if (mIsFav) {
				mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mac);
			} else {
				mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mac);
			}

		} else if (v.getId() == R.id.ImageView_Door_State) {
			CommEditDialog dialog = new CommEditDialog(this);
			dialog.setHint(getString(R.string.pls_input_lock_pwd));
			dialog.setOnEditListener(new OnSaveContentListener() {
				@Override
				public void onSave(String content) {
					// Bounds are inclusive: 6 to 12 characters pass, while "12345" (5) shows the
					// lock_pwd_limit toast and returns without sending.
					if (content.length() < 6 || content.length() > 12) {
						UiUtils.toast(DoorLockActivity.this, false,
								getString(R.string.lock_pwd_limit));
						return;
					}

					String format = "<write func=\"OpenDoor\" deviceid=\"${1}\" pwd=\"${2}\"/>";
					// The password is entity-encoded before it is put into the attribute, so quotes
					// and angle brackets stay inside the attribute value.
					String msg = format.replace("${1}", mDeviceInfo.getId()).replace("${2}", TextUtils.htmlEncode(content));
					// The send result is not checked and the lock display is not touched here; the
					// state changes only when the device reports a new value.
					ClientManager.getInstance().sendMessage(DoorLockActivity.this, msg);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens the password change dialog; on confirm it sends a DoorPwd write carrying the device id
	 * and the old and new passwords.
	 */
	private void showModifyPwdDialog() {
		CommModifyPwdDialog dialog = new CommModifyPwdDialog(this);
		dialog.setOnModifyPwdListener(new OnModifyPwdListener() {
			@Override
			public void onModify(String srcPwd, String dstPwd) {
				String format = "<write func=\"DoorPwd\" deviceid=\"${1}\" old=\"${2}\" new=\"${3}\" />";
				// Old and new passwords are entity-encoded and inserted; this dialog path applies no
				// length rule.
				String msg = format.replace("${1}", mDeviceInfo.getId()).replace("${2}", TextUtils.htmlEncode(srcPwd)).replace("${3}", TextUtils.htmlEncode(dstPwd));
				// The send result is not checked, and no local state changes.
				ClientManager.getInstance().sendMessage(DoorLockActivity.this,
						msg);
			}
		});
		dialog.show();
	}

	/** 显示门锁状态 */
	private void displayDoorState() {
		int value = 0;
		String valueStr = mDeviceInfo.getValue();
		// An empty or null value leaves value at 0, which draws the locked state; a non-empty
		// value has to be decimal digits for Integer.valueOf to parse it.
		if (!StringUtils.isEmpty(valueStr)) {
			value = Integer.valueOf(valueStr);
		}

		// The name color is reset on every redraw to a fixed opaque near-black ARGB value.
		mTvDeviceName.setTextColor(0xff0d0d0d);
		// Only bit 0 is tested: value 3 (binary 11) gives 3 & 1 = 1 and shows open, while 2
		// (binary 10) gives 0 and shows locked; higher bits are ignored here.
		if ((value & 0x01) > 0) {
			mTvState.setText(R.string.open_lock);
			mImgState.setImageResource(R.drawable.door_lock_open_button);
			mDoorLockView.setVisibility(View.GONE);
			mImgLockState.setVisibility(View.VISIBLE);
			mImgLockState.setImageResource(R.drawable.door_lock_open_state);
		} else {
			mTvState.setText(R.string.lock);
			mImgState.setImageResource(R.drawable.door_locked_button);
			mDoorLockView.setVisibility(View.GONE);
			mImgLockState.setVisibility(View.VISIBLE);
			mImgLockState.setImageResource(R.drawable.door_lock_close_state);
		}
	}

	@Subscribe
	public void onReceivedDeviceValue(final DeviceValueInfo valueInfo) {
		// The bus may deliver off the main thread, so the id check and redraw are posted to the
		// handler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDeviceInfo.getId().equals(valueInfo.getDeviceid())) {
					mDeviceInfo.setValue(valueInfo.getValue());
					mDeviceInfo.setState(valueInfo.getState());
					displayDoorState();
				}
			}
		});
	}

	private void getDevicesValue() {
		Client client = ClientManager.getInstance().getCurrentClient();
		// With no client, or one that is offline, no request goes out and the screen keeps its
		// current state.
		if (client == null || !client.isOnline()) {
			return;
		}

		String format = "<read func=\"GetDevicesValue\" roomid=\"${1}\" type=\"${2}\"/>";
		// Produces <read func="GetDevicesValue" roomid="0" type="3"/> and sends it through
		// Client.send, not ClientManager.sendMessage.
		Message msg = new Message(format.replace("${1}", "0").replace("${2}", "3"));
		client.send(msg);
	}

	@Subscribe
	public void onReceivedDevicesValue(final DeviceValueList valueList) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The reply can cover many devices, and a null list is ignored; each entry whose
				// id matches is applied, so with duplicate ids the last one drawn wins.
				List<DeviceFunc> funcList = valueList.getFuncList();
				if (funcList != null) {
					for (DeviceFunc func : funcList) {
						if (mDeviceInfo.getId().equals(func.getId())) {
							mDeviceInfo.setValue(func.getValue());
							mDeviceInfo.setState(func.getState());
							displayDoorState();
						}
					}
				}
			}
		});
	}
}
