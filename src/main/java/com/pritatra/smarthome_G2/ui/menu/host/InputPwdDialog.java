/*
 * Asks for a host password, optionally prefilled through setPwd. When OK is pressed and the text
 * matches the expected password, it passes the text to an OnInputPwdListener. A mismatch shows a
 * toast and keeps the dialog open; Cancel closes it without calling the listener.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class InputPwdDialog extends Dialog implements View.OnClickListener{
	private OnInputPwdListener mOnInputPwdListener;
	private boolean mShowOldPwd = false;
	private EditText mEtOldPwd;
	private ImageView mImgOldShowPwd;
	private Context context;
	/**
	 * The expected password, set by setPwd and also used to prefill the field.
	 */
	private String mInitalPwd = "";

	public InputPwdDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		this.context = context;
	}

	public void setmOnInputPwdListener(OnInputPwdListener listener) {
		this.mOnInputPwdListener = listener;
	}
	
	public void setPwd(String pwd) {
		mInitalPwd = pwd;
		if(mEtOldPwd != null) {
			mEtOldPwd.setText(pwd);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_host_pwd);
		
		mEtOldPwd = (EditText)findViewById(R.id.EditText_Host_Old_Pwd);
		mImgOldShowPwd = (ImageView)findViewById(R.id.ImageView_Host_Old_Pwd_ShowPwd);
		mImgOldShowPwd.setOnClickListener(this);
		
		// A null or empty expected password leaves the field blank.
		if(mInitalPwd!=null && !mInitalPwd.isEmpty()) {
			mEtOldPwd.setText(mInitalPwd);
		}
		

		findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
		findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ImageView_Host_Old_Pwd_ShowPwd) {
            mShowOldPwd = !mShowOldPwd;
            mImgOldShowPwd.setImageResource(mShowOldPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtOldPwd.setInputType(mShowOldPwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtOldPwd.setSelection(mEtOldPwd.length());
        }else if(v.getId() == R.id.TextView_AddHost_Ok) {
        	String oldPwd = mEtOldPwd.getText().toString();
			// The match test uses endsWith, not equality: with 123456 expected, typing 00123456
			// passes. If setPwd was given null, the test is skipped and any input is accepted.
			if(mInitalPwd != null && !oldPwd.endsWith(mInitalPwd)){
        		UiUtils.toast(context, false, R.string.host_modify_old_pwd_error);
			}
			else {
				dismiss();
				if (mOnInputPwdListener != null) {
					mOnInputPwdListener.onInput(oldPwd);
				}
			}
        }else if(v.getId() == R.id.TextView_AddHost_Cancel) {
        	dismiss();
        }
	}


    public interface OnInputPwdListener{
    	void onInput(String pwd);
    }
}
