/*
 * Lists every device from the config cached for the last-connected host, lets the user narrow the
 * list to one room, and sends find, edit or delete requests for each row. `mAllDevList` and the
 * adapter's `mDataList` share state. With no room filter they are the same list object; with a
 * filter, `mDataList` is a separate list holding the same `DeviceInfo` objects. Bus events for
 * rename, room change and delete results are posted to the main thread, where they update the
 * adapter and `mRootConfig`. `onDestroy` writes `mRootConfig` back to storage so those edits are
 * kept.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeleteDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.global.event.SetDeviceRoomEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.EditDeviceNameActivity;
import com.pritatra.smarthome_G2.ui.scene.ScheduleRoomChooseDialog;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllDeviceListActivity extends BaseActivity {
	/**
	 * Built on the first title tap and then reused, so its floor list is the one read at that
	 * moment.
	 */
	private ScheduleRoomChooseDialog mRoomChooseDialog;
	/**
	 * The room picked in the dialog; null means all areas. `updateDeviceRoomId` reads it to decide
	 * whether a moved device leaves the visible list.
	 */
	private RoomInfo mRoomInfo;
	private RootConfigInfo mRootConfig;
	/**
	 * The unfiltered device list. It stays null when no cached config exists, and the adapter then
	 * shows zero rows.
	 */
	private List<DeviceInfo> mAllDevList;
	private RecyclerView mRecyclerViewDevList;
	private DevAdapter mAdapter;
	private TextView mTvTitle;
	/**
	 * Created with the activity on the main thread. Event handlers post their work here so list
	 * and adapter changes run on the UI thread, after `onCreate` has set `mAdapter`.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_dev_list);
		DataManager.getInstance().getBus().register(this);
		initTitles();
		findViews();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
		/**如果修改设备名或者位置,需要在这里更新缓存信息*/
		if (mRootConfig != null) {
			// Saves the in-memory config, including renames, moves and deletions, under the same
			// host mac key that `getRootConfigInfo` loads from.
			DataSerializationManager serializationManager = new DataSerializationManager(
					this);
			String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
			serializationManager
					.saveRootConfigInfo(currHostMac, mRootConfig);
		}
	}
	
	private void initTitles() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTvTitle = (TextView) findViewById(R.id.TextView_Title);
		// Tapping the title area opens the room filter dialog.
		findViewById(R.id.RelativeLayout_Function_Title).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showChooseRoomDialog();
			}
		});
	}
	
	private void findViews() {
		mRecyclerViewDevList = (RecyclerView) findViewById(R.id.RecyclerView_DevList);
	}
	
	private void initViews() {
		// Without a cached config, `mAllDevList` stays null and the adapter is built with null
		// data.
		mRootConfig = getRootConfigInfo();
		if (mRootConfig != null) {
			mAllDevList = mRootConfig.getAllDeviceList();//获取全屋设备
		}
		mAdapter = new DevAdapter(mAllDevList);
		mRecyclerViewDevList.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerViewDevList.setAdapter(mAdapter);
	}
	
	private void showChooseRoomDialog() {
		if (mRoomChooseDialog == null) {
			mRoomChooseDialog = new ScheduleRoomChooseDialog(this);
			mRoomChooseDialog.setTitle(getString(R.string.device_belong));
			mRoomChooseDialog.setFloorList(mRootConfig != null ? mRootConfig.getFloorList() : null);
			mRoomChooseDialog.setOnRoomChooseListener(new ScheduleRoomChooseDialog.OnRoomChooseListener() {
				@Override
				public void onChoose(RoomInfo room) {
					// A null room from the dialog means "all areas" and restores the full list.
					mRoomInfo = room;
					if (null == mRoomInfo) {
						mTvTitle.setText(R.string.all_area);
						filterByRoomId(null);
					} else {
						// Room names are kept hex-encoded and are converted with `HexUtil.fromHex`
						// before display.
						mTvTitle.setText(HexUtil.fromHex(mRoomInfo.getName()));
						/**按房间过滤*/
						filterByRoomId(mRoomInfo.getId());
					}
				}
			});
		}
		mRoomChooseDialog.show();
	}
	
	private RootConfigInfo getRootConfigInfo() {
		DataSerializationManager serializationManager = new DataSerializationManager(this);
		//获取当前网关mac-hos
		String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
		// Keyed by the last-connected host's mac; callers check the result for null.
		RootConfigInfo rootConfigInfo = serializationManager.getRootConfigInfo(currHostMac);
		return rootConfigInfo;
	}
	
	/**按房间筛选*/
	private void filterByRoomId(String roomId) {
		// Hands over the full list object itself, so later removals through the adapter also
		// change `mAllDevList`.
		if (null == roomId) {
			mAdapter.setData(mAllDevList);
		} else {
			if (mAllDevList != null) {
				// Builds a new list of the same `DeviceInfo` objects. For example, A(r1), B(r2),
				// C(r1) filtered by r1 gives [A, C]. If `mAllDevList` is null, the adapter data is
				// left as it was.
				List<DeviceInfo> filterList = new ArrayList<DeviceInfo>();
				for (DeviceInfo data : mAllDevList) {
					if (roomId.equals(data.getRoomId())) {
						filterList.add(data);
					}
				}
				mAdapter.setData(filterList);
			}
		}
	}
	
	@Subscribe
	public void onModifyDeviceNameSucc(final SetDeviceNameEvent event) {
		// Renames the matching object in the displayed list. Filtered and full lists hold the same
		// objects, so the new name shows in both.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRootConfig != null) {
					String deviceId = event.getDeviceId();
					mAdapter.updateDeviceName(deviceId,event.getDeviceName());
				}
			}
		});
	}
	
	@Subscribe
	public void onModifyDeviceRoomSucc(final SetDeviceRoomEvent event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRootConfig != null) {
					String deviceId = event.getDeviceId();
					String roomId = event.getRoomId();
					// The device moves to its new room's list in the cached config too.
					for (DeviceInfo dev : mAllDevList) {
						if (dev.getId().equals(deviceId)) {
							mRootConfig.deleteDeviceInfo(deviceId);
							mRootConfig.addDevice(roomId, dev);
							break;
						}
					}
					mAdapter.updateDeviceRoomId(deviceId,roomId);

				}
			}
		});
	}
	
	@Subscribe
	public void onDeleteDevice(final DeleteDeviceResult result) {
		// Only the exact string "OK" counts as success; any other result, including null, shows
		// the failure toast.
		if ("OK".equals(result.getResult())) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String deviceId = StringUtils.getUnnullString(result.getId());
					mAdapter.deleteDevice(deviceId);
				}
			});
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AllDeviceListActivity.this, "设备删除失败！", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * One listener, the adapter itself, serves every row button; each button carries its row's
	 * `DeviceInfo` as its tag.
	 */
	class DevAdapter extends RecyclerView.Adapter<DevAdapter.DevHolder> implements View.OnClickListener {
		/**
		 * Either `mAllDevList` itself or a filtered copy made by `filterByRoomId`.
		 */
		private List<DeviceInfo> mDataList;
		
		private DevAdapter(List<DeviceInfo> mDataList) {
			this.mDataList = mDataList;
		}
		
		public void setData(List<DeviceInfo> dataList) {
			this.mDataList = dataList;
			notifyDataSetChanged();
		}


		/**
		 * Removes the device from the cached config, then from the displayed list. When the
		 * displayed list is a filtered copy, it also removes the device from `mAllDevList` so the
		 * full list stays consistent.
		 */
		public void deleteDevice(String deviceId){
			if (mRootConfig != null) {
				mRootConfig.deleteDeviceInfo(deviceId);//更新缓存数据
			}
			if(mDataList != null){
				for (DeviceInfo data : mDataList) {
					if (data.getId().equals(deviceId)) {
						// The break right after `remove` is required: continuing the for-each loop
						// over a list just modified would throw `ConcurrentModificationException`.
						mDataList.remove(data);
						if (mAllDevList != null && mAllDevList != mDataList) {
							mAllDevList.remove(data);
						}
						break;
					}
				}
			}
			notifyDataSetChanged();
		}

		public void updateDeviceName(String deviceId,String deviceName){
			if(mDataList != null){
				for (DeviceInfo data : mDataList) {
					if (data.getId().equals(deviceId)) {
						data.setName(deviceName);
						break;
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Sets the new room id on the matching row. If a room filter is active and the new room
		 * differs, the device is dropped from view. For example, with filter r1, a move to r2
		 * hides the device and a move to r1 keeps it; with no filter it always stays.
		 */
		public void updateDeviceRoomId(String deviceId,String roomId){
			DeviceInfo oldRoomDevice = null;
			if(mDataList != null){
				for (DeviceInfo data : mDataList) {
					if (data.getId().equals(deviceId)) {
						data.setRoomId(roomId);
						oldRoomDevice = data;
						break;
					}
				}
			}
			if (mRoomInfo != null && !mRoomInfo.getId().equals(roomId)) {
				if(oldRoomDevice != null){
					mDataList.remove(oldRoomDevice);
				}
			}
			notifyDataSetChanged();
			
		}
		
		@Override
		public int getItemCount() {
			return mDataList == null ? 0 : mDataList.size();
		}
		
		@Override
		public void onClick(View v) {
			// Tag set in `onBindViewHolder`, so it is the device currently bound to this row.
			DeviceInfo deviceInfo = (DeviceInfo) v.getTag();
			if (v.getId() == R.id.ImageView_Device_Find) {
				// Builds the command by replacing the `${1}` placeholder with the device id.
				String cmdModel = "<write func=\"SelectDevice\" deviceid=\"${1}\" />";
				String msg = cmdModel.replace("${1}", deviceInfo.getId());
				ClientManager.getInstance().sendMessage(AllDeviceListActivity.this, msg);
			} else if (v.getId() == R.id.ImageView_Device_Edit) {
				Intent intent = new Intent(AllDeviceListActivity.this, EditDeviceNameActivity.class);
				// The intent keeps the object until `startActivity` marshals it, so the room id
				// set just below is carried along.
				intent.putExtra("device_name", (Parcelable) deviceInfo);
				// The room is found from the config by device id rather than from the device's own
				// field; it is null when there is no config or no match.
				RoomInfo roomInfo = mRootConfig != null ? mRootConfig.findRoomByDeviceId(deviceInfo.getId()) : null;
				if (null != roomInfo){
					deviceInfo.setRoomId(roomInfo.getId());
				}
				intent.putExtra("room_info", (Parcelable) roomInfo);
				AllDeviceListActivity.this.startActivity(intent);
			} else if (v.getId() == R.id.ImageView_Device_Delete) {
				//如果是红外顶级设备删除，则弹出提示，要先删除所有红外下的设备
				if (deviceInfo.getType().equals("31")) {
					// A type "31" device cannot be deleted while any device with the same mac is
					// infrared by `isInfrared`. For example, "602" on the same mac blocks
					// deletion. The "31" device itself never matches, so it cannot block itself.
					for (DeviceInfo info : mAllDevList) {
						//当有具有相同mac的红外子设备存在时，不允许删除
						if (info.getMacaddress().equals(deviceInfo.getMacaddress())
								&& isInfrared(info)) {
							Toast.makeText(AllDeviceListActivity.this, "请先删除所有红外下的所有设备！", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				// The list is not changed here; the row is removed only when a
				// `DeleteDeviceResult` of "OK" arrives.
				String cmdModel = "<write func=\"DeleteDevice\" id=\"${1}\"/>";
				String msg = cmdModel.replace("${1}", deviceInfo.getId());
				ClientManager.getInstance().sendMessage(AllDeviceListActivity.this, msg);
			}
		}
		
		@Override
		public DevHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(AllDeviceListActivity.this).inflate(R.layout.list_item_all_device, null);
			DevHolder holder = new DevHolder(view);
			// Listeners are attached once per holder; because tags are rebound on each bind, a
			// recycled row reports its current device.
			holder.imgFind.setOnClickListener(this);
			holder.imgEdit.setOnClickListener(this);
			holder.imgDelete.setOnClickListener(this);
			return holder;
		}
		
		@Override
		public void onBindViewHolder(DevHolder devHolder, int i) {
			DeviceInfo deviceInfo = mDataList.get(i);
			// Device names are hex-encoded like room names.
			devHolder.tvName.setText(HexUtil.fromHex(deviceInfo.getName()));
			devHolder.imgFind.setTag(deviceInfo);
			devHolder.imgEdit.setTag(deviceInfo);
			devHolder.imgDelete.setTag(deviceInfo);

			// Maps the type code to an icon, with several codes sharing one icon.
			if ("20".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.body_sensor_on_work_icon);
			} else if ("21".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
			} else if ("22".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
			} else if ("24".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.smart_door_lock_on_work_icon);
			} else if ("27".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
			} else if ("491".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.gas_alarm_on_work_icon);
			} else if ("493".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.flooding_on_work_icon);
			} else if ("46".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.smoking_alarm_on_work_icon);
			} else if ("101".equals(deviceInfo.getType())
					|| "111".equals(deviceInfo.getType())
					|| "121".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.light_category_icon);
			} else if ("42".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.illuminance_icon);
			} else if ("43".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.weather_icon);
			} else if ("44".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.wetness_icon);
			} else if ("45".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.air_quality_icon);
			} else if ("141".equals(deviceInfo.getType())
					|| "511".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.action_switch_plat_on_icon);
			} else if ("50".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.socket_on_work_icon);
			} else if ("410".equals(deviceInfo.getType())
					|| "411".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.blind_open_icon);
			} else if ("41".equals(deviceInfo.getType())
					|| "412".equals(deviceInfo.getType())
					|| "413".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.curtain_open_icon);
			} else if ("30".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.music_open_icon);
			} else if ("47".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
			} else if ("48".equals(deviceInfo.getType())
					|| "481".equals(deviceInfo.getType())
					|| "482".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.push_window_open_icon);
			} else if ("31".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.infrared_on_icon);
			} else if ("60".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.wind_speed_on_work_icon);
			} else if ("70".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.sos_on_work_icon);
			} else if ("600".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
			} else if ("601".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.ic_projection_icon);
			} else if ("602".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.tv_open_icon);
			} else if ("603".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.dvd_selected_icon);
			} else if ("604".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.box_selected_icon);
			} else if ("605".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.net_box_selected_icon);
			} else if ("606".equals(deviceInfo.getType())) {
				devHolder.imgIcon.setImageResource(R.drawable.fan_selected_icon);
			} else {
				// Unknown types clear the icon so a recycled row does not keep the previous
				// device's picture.
				devHolder.imgIcon.setImageDrawable(null);
			}
		}
		
		class DevHolder extends RecyclerView.ViewHolder {
			ImageView imgIcon;
			ImageView imgFind;
			ImageView imgEdit;
			ImageView imgDelete;
			TextView tvName;
			
			public DevHolder(View itemView) {
				super(itemView);
				imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Device_Icon);
				tvName = (TextView) itemView.findViewById(R.id.TextView_Device_Name);
				imgFind = (ImageView) itemView.findViewById(R.id.ImageView_Device_Find);
				imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Device_Edit);
				imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Device_Delete);
			}
		}
	}
	
	/**
	 * True only for type strings of exactly three characters that start with "60". For example,
	 * "602" gives true, while "60" and "6010" give false.
	 */
	private boolean isInfrared(DeviceInfo deviceInfo) {
		String type = StringUtils.getUnnullString(deviceInfo.getType());
		return type.startsWith("60") && type.length() == 3;
	}

}
