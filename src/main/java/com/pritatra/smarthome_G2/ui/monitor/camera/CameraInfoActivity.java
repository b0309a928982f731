/*
 * Shows a camera's id, name and password, read from the intent extras "cameraid", "camera_name"
 * and "camera_pwd", in three read-only text views. CameraSettingActivity fills these extras from
 * SystemValue.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;

public class CameraInfoActivity extends BaseActivity{
	/**
	 * These empty defaults are replaced in getDataFromOther, so any extra missing from the intent
	 * leaves its field null.
	 */
	private String strDID = "";
	private String cameraName = "";
	private String cameraPwd = "";
	
	private void initTitle(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the views are set up, so the text views can be filled right
		// after they are looked up.
		getDataFromOther();
		setContentView(R.layout.camera_info_activity);
		setSkinBackground(R.id.RelativeLayout_Main_Content);
		
		initTitle();
		
		TextView tv_index = (TextView) findViewById(R.id.camera_info_index);
		TextView tv_name = (TextView) findViewById(R.id.camera_info_name);
		TextView tv_pwd = (TextView) findViewById(R.id.camera_info_pwd);
		tv_index.setText(strDID);
		tv_name.setText(cameraName);
		tv_pwd.setText(cameraPwd);
	}
	
	private void getDataFromOther(){
		Intent mIntent = getIntent();
		strDID = mIntent.getStringExtra("cameraid");
		cameraName = mIntent.getStringExtra("camera_name");
		cameraPwd = mIntent.getStringExtra("camera_pwd");
	}
}
