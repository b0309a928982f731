/*
 * Dialog that collects a camera's device id, name and password and passes them to a listener once
 * the device id and password are non-empty. setMac and setName can be called before or after the
 * dialog is shown: the values are kept in fields and applied in onCreate, or written straight into
 * the fields once they exist. An eye icon switches the password field between hidden and plain
 * text.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class InputCameraInfoDialog extends Dialog implements View.OnClickListener {

	/**
	 * Starts false, so the password is hidden until the eye icon is first tapped.
	 */
	private boolean mShowPwd = false;
	private EditText mEtMac;
	private EditText mEtName;
	private EditText mEtPwd;
	private ImageView mImgShowPwd;
	/**
	 * Holds the value passed to setMac before onCreate has created the views, so it can be applied
	 * there.
	 */
	private String mInitalMac;
	private String mInitialName;
	
	private OnHostInfoConfirmListener mOnHostInfoConfirmListener;
	
	public InputCameraInfoDialog(Context context) {
		super(context, R.style.Custom_Dialog);
	}
	
	public void setOnHostInfoConfirmListener(OnHostInfoConfirmListener onHostInfoConfirmListener){
		mOnHostInfoConfirmListener = onHostInfoConfirmListener;
	}
	
	public void setMac(String mac){
		mInitalMac = mac;
		// The field exists only after onCreate, so earlier calls just store the value.
		if(mEtMac != null){
			mEtMac.setText(mac);
		}
	}
	
	public void setName(String name){
		mInitialName = name;
		if(mEtName != null){
			mEtName.setText(name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_camera_content);
		mEtMac = (EditText) findViewById(R.id.EditText_AddHost_HostMac);
		mEtName = (EditText) findViewById(R.id.EditText_AddHost_Name);
		mEtPwd = (EditText) findViewById(R.id.EditText_AddHost_Pwd);
		mImgShowPwd = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd);
		mImgShowPwd.setOnClickListener(this);
		findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
		findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);
		// Applies any values set before the dialog was first shown.
		mEtMac.setText(mInitalMac);
		mEtName.setText(mInitialName);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ImageView_AddHost_ShowPwd){
			mShowPwd = !mShowPwd;
			mImgShowPwd.setImageResource(mShowPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
			// Switching the input type is what shows or hides the characters, and the icon is kept
			// in step with it.
			mEtPwd.setInputType(mShowPwd ? InputType.TYPE_CLASS_TEXT
					 : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			// Puts the cursor back at the end of the text after the input type changes.
			mEtPwd.setSelection(mEtPwd.length());
		}else if(v.getId() == R.id.TextView_AddHost_Ok){
			String mac = mEtMac.getText().toString();
			String name = mEtName.getText().toString();
			String pwd = mEtPwd.getText().toString();
			if(StringUtils.isEmpty(mac)){
				UiUtils.toast(getContext(), false, getContext().getString(R.string.pls_input_dev_id));
			}else if(StringUtils.isEmpty(pwd)){
				UiUtils.toast(getContext(), false, getContext().getString(R.string.pls_input_pwd));
			}else{
				// The dialog closes before the listener runs, so the listener can open another
				// screen or dialog over it.
				dismiss();
				if(mOnHostInfoConfirmListener != null){
					mOnHostInfoConfirmListener.onOnfirm(mac, name, pwd);
				}
			}
		}else if(v.getId() == R.id.TextView_AddHost_Cancel){
			dismiss();
		}
	}
	
	public interface OnHostInfoConfirmListener{
		void onOnfirm(String mac, String name, String pwd);
	}

}
