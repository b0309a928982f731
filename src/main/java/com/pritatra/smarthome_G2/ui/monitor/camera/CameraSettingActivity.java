/*
 * Shows a fixed list of seven camera settings and acts on each row by its position. The info, WiFi
 * and SD card rows open their screens with the id, name and password taken from the static fields
 * of SystemValue. The password and unbind rows work on the camera id this activity received, mDid,
 * through CameraInfoDao. The row order in the click listener must match the labels that
 * CameraAdapter.getView sets, because the two are tied only by position.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ipcamera.demo.utils.SystemValue;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.CameraInfoDao;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.DeleteCameraEvent;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.menu.host.ModifyPwdDialog;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingLocalImageActivity;

public class CameraSettingActivity extends BaseActivity {
	/**
	 * Key used both for the intent extra and for the saved state, so a restored activity finds the
	 * id under the same name.
	 */
	public static final String EXTRA_KEY_CAMERA_ID = "C_ID";
	private String mDid;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);
		setSkinBackground(R.id.RelativeLayout_Main_Content);
		mDid = getIntent().getStringExtra(EXTRA_KEY_CAMERA_ID);
		if(mDid == null){
			// Falls back to the id that onSaveInstanceState stored when the intent carries no id.
			mDid = savedInstanceState.getString(EXTRA_KEY_CAMERA_ID);
		}
		initTitle();
		findViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the id lets it survive the activity being recreated.
		outState.putString(EXTRA_KEY_CAMERA_ID, mDid);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitle(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findViews(){
		mListView = (ListView) findViewById(R.id.ListView_Camera);
		CameraAdapter ringAdapter = new CameraAdapter();
		mListView.setAdapter(ringAdapter);
		// Positions here must match the label order in CameraAdapter.getView; reordering one
		// without the other opens the wrong screen under a label.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {//摄像机信息
					Intent intent = new Intent(CameraSettingActivity.this,
							CameraInfoActivity.class);
					// These keys are the ones CameraInfoActivity reads; renaming them here without
					// changing the reader leaves that screen's fields null.
					intent.putExtra("cameraid", SystemValue.deviceId);
					intent.putExtra("camera_name", SystemValue.deviceName);
					intent.putExtra("camera_pwd", SystemValue.devicePass);
					startActivity(intent);
				} else if (position == 1) {//摄像机WIFI设置
					Intent intent = new Intent(CameraSettingActivity.this,
							SettingWifiActivity.class);
					intent.putExtra("cameraid", SystemValue.deviceId);
					intent.putExtra("camera_name", SystemValue.deviceName);
					intent.putExtra("camera_pwd", SystemValue.devicePass);
					startActivity(intent);
				}else if(position == 2){//修改密码
					ModifyPwdDialog dialog = new ModifyPwdDialog(CameraSettingActivity.this);
					dialog.setOnModifyPwdListener(new ModifyPwdDialog.OnModifyPwdListener() {
						@Override
						public void onModify(String pwd) {
							CameraInfoDao dao = new CameraInfoDao(getApplicationContext());
							// The new password is written to the local camera record for mDid.
							dao.updatePwd(mDid, pwd);
						}
					});
					dialog.show();
				}else if (position == 3) {// 摄像机 SD设置
					Intent intent = new Intent(CameraSettingActivity.this,
							SettingSDCardActivity.class);
					intent.putExtra("cameraid", SystemValue.deviceId);
					intent.putExtra("camera_name", SystemValue.deviceName);
					intent.putExtra("camera_pwd", SystemValue.devicePass);
					startActivity(intent);
				} else if (position == 4) {// 本地图片
					Intent intent = new Intent(CameraSettingActivity.this, RingLocalImageActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else if (position == 5) {// 解除绑定
					CameraInfoDao dao = new CameraInfoDao(getApplicationContext());
					// deleteCamera returns the number of rows removed, so the event is posted and
					// the screen closed only when a record for mDid existed; otherwise the tap has
					// no visible effect.
					if(dao.deleteCamera(mDid) > 0){
						DeleteCameraEvent event = new DeleteCameraEvent();
						event.did = mDid;
		            	DataManager.getInstance().getBus().post(event);
		            	finish();
					}
				} else if (position == 6) {//本地录像
					Intent intent = new Intent(CameraSettingActivity.this, LocalVideoActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	class CameraAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A fixed count of seven gives positions 0 to 6, one for each branch of the click
			// listener.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			// Nothing uses item data or ids, because clicks are routed by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				// A recycled row is reused as is, which works because each branch below resets the
				// only text the row shows.
				view = LayoutInflater.from(CameraSettingActivity.this).inflate(R.layout.list_item_camera_setting, null);
			}
			TextView tvName = (TextView) view.findViewById(R.id.TextView_Camera_Name);
			if(position == 0){
				tvName.setText(R.string.camera_info);
			}else if(position == 1){
				tvName.setText(R.string.camera_wifi_setting);
			}else if(position == 2){
				tvName.setText(R.string.modify_pwd);
			}else if(position == 3){
				tvName.setText(R.string.camera_sdcard_setting);
			}else if(position == 4){
				tvName.setText(R.string.local_image);
			}else if(position == 5){
				tvName.setText(R.string.camera_unbind);
			}else if(position == 6){
				tvName.setText(R.string.local_vedio);
			}else if(position == 7){
				tvName.setText(R.string.camera_alarm_setting);
			}
			return view;
		}
	}
}
