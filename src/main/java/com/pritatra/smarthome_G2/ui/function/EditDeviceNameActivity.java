/*
 * Edits a device's display name and the room it belongs to, then sends both changes to the host.
 * The device and its current room come from the intent extras, or from the saved state after the
 * activity is recreated. The room picker dialog is filled from the cached root configuration.
 * Tapping "complete" first sends SetDeviceAttri. Only if that send is accepted does it also send
 * SetDeviceRoom, when the room changed, and close the screen.
 */
package com.pritatra.smarthome_G2.ui.function;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.ScheduleRoomChooseDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class EditDeviceNameActivity extends BaseActivity{

	public static final String EXTRA_KEY_DEVICE_NAME = "device_name";
	public static final String EXTRA_KEY_ROOM_INFO = "room_info";
	private DeviceInfo mDeviceInfo;
	private RoomInfo mRoomInfo;
	private RootConfigInfo mRootConfig;
	private ScheduleRoomChooseDialog mRoomChooseDialog;
	private TextView mTvRoomName;
	private EditText mEtDeviceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_device_name);
		
		mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_NAME);
		mRoomInfo = getIntent().getParcelableExtra(EXTRA_KEY_ROOM_INFO);
		
		// Saved state replaces the intent extras, so a room picked before a rotation survives it.
		if(savedInstanceState != null){
			mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_NAME);
			mRoomInfo = savedInstanceState.getParcelable(EXTRA_KEY_ROOM_INFO);
		}
		
		View contentView = findViewById(R.id.RelativeLayout_Main_Content);
		contentView.setBackgroundResource(getSkinBigResId());
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The toolbar listener is set before this exit, so the layout is already in place when
		// finish() runs with no device.
		if(mDeviceInfo == null){
			finish();
			return;
		}
		mEtDeviceName = (EditText) findViewById(R.id.EditText_Device_Name);
		mTvRoomName = (TextView) findViewById(R.id.TextView_Room_Name);
		// Names are stored hex-encoded and decoded only for display.
		String deviceName = HexUtil.fromHex(StringUtils.getUnnullString(mDeviceInfo.getName()));
		mEtDeviceName.setText(deviceName);
		//编辑结束光标定位到最后
		mEtDeviceName.setSelection(deviceName.length());
		if(mRoomInfo != null){
			TextView tvRoom = (TextView) findViewById(R.id.TextView_Room_Name);
			tvRoom.setText(HexUtil.fromHex(StringUtils.getUnnullString(mRoomInfo.getName())));
		}
		
		mRootConfig = getRootConfigInfo();
		
		findViewById(R.id.TextView_Edit_Complete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newName = mEtDeviceName.getText().toString();
				if(StringUtils.isEmpty(newName)){
					return;
				}
				// This check means the room command below always has a room. A null choice from
				// the picker lands here.
				if(mRoomInfo == null){
					UiUtils.toast(EditDeviceNameActivity.this, false, R.string.pls_sel_room);
					return;
				}
				// Example: for id "12" and hex name "6162", the command is <write
				// func="SetDeviceAttri" id="12" name="6162" />.
				String hexNewName = HexUtil.toHex(newName).toLowerCase();
				String command = "<write func=\"SetDeviceAttri\" id=\"${1}\" name=\"${2}\" />"
						.replace("${1}", mDeviceInfo.getId()).replace("${2}", hexNewName);
				//修改设备名
				// The pending name and room are stored before each send: the reply, which reads
				// them on the receiving thread, can arrive before the send call returns.
				DataManager.getInstance().setDiviceName(mDeviceInfo.getId(),hexNewName);
				// If the rename send is refused, nothing else is sent and the screen stays open.
				if(ClientManager.getInstance().sendMessage(EditDeviceNameActivity.this, command)){
					//改完名再修改房间
					if(mRoomInfo == null || mDeviceInfo.getRoomId() == null || !mDeviceInfo.getRoomId().equals(mRoomInfo.getId())){
						String commandRoom = "<write func=\"SetDeviceRoom\" id=\"${1}\" floorid=\"${2}\" roomid=\"${3}\" />"
								.replace("${1}", mDeviceInfo.getId())
								.replace("${2}", mRoomInfo.getFloorId())
								.replace("${3}", mRoomInfo.getId());
						Logger.d("EditDeviceName", "editRoomMsg : "+commandRoom);
						DataManager.getInstance().setDeviceRommId(mDeviceInfo.getId(), mRoomInfo.getId());
						ClientManager.getInstance().sendMessage(EditDeviceNameActivity.this, commandRoom);
						// This updates the local copy so it matches the new room. The screen
						// closes without waiting for the room send's result.
						mDeviceInfo.setRoomId(mRoomInfo.getId());
					}
					EditDeviceNameActivity.this.finish();
				}
			}
		});
		
		//点击切换房间
		findViewById(R.id.LinearLayout_Device_SetRoom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built once and reused, so its floor list is the one read in
				// onCreate.
				if( mRoomChooseDialog ==null){
					mRoomChooseDialog = new ScheduleRoomChooseDialog(EditDeviceNameActivity.this);
					mRoomChooseDialog.setTitle(getString(R.string.add_dev_device_belong));
					mRoomChooseDialog.setFloorList(mRootConfig!=null?mRootConfig.getFloorList():null);
					mRoomChooseDialog.setOnRoomChooseListener(new ScheduleRoomChooseDialog.OnRoomChooseListener() {
						
						@Override
						public void onChoose(RoomInfo roomInfo) {
							// The label follows the latest choice. An empty choice clears it and
							// blocks saving until a room is picked.
							mRoomInfo = roomInfo;
							if(mRoomInfo == null){
								mTvRoomName.setText("");
								return;
							}
							mTvRoomName.setText(HexUtil.fromHex(mRoomInfo.getName()));
						}
					});
				}
				mRoomChooseDialog.show();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This stores the current room choice, not the one from the intent, so recreation restores
		// the user's pick.
		outState.putParcelable(EXTRA_KEY_DEVICE_NAME, mDeviceInfo);
		outState.putParcelable(EXTRA_KEY_ROOM_INFO, mRoomInfo);
	}
	
	/**
	 * Reads the cached configuration for the last connected host. The result can be null, and the
	 * room dialog is then given a null floor list.
	 */
	private RootConfigInfo getRootConfigInfo(){
		DataSerializationManager dataManager = new DataSerializationManager(this);
		String hostMac = CommSpMgr.getLastConnectedHostMac(this);
		RootConfigInfo rootConfig = dataManager.getRootConfigInfo(hostMac);
		return rootConfig;
	}
}
