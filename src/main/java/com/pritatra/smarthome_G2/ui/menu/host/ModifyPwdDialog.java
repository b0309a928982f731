/*
 * Changes a host password. It shows the old password (optionally prefilled by setPwd), a new
 * password and a repeat of it, each with its own show/hide toggle. On OK the inputs are checked.
 * Only when all checks pass does the dialog close and pass the new password to the
 * OnModifyPwdListener; otherwise a toast names the first failure and the dialog stays open.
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

/**
 * 修改主机密码对话框
 *
 */
public class ModifyPwdDialog extends Dialog implements View.OnClickListener{
	private OnModifyPwdListener mOnModifyPwdListener;
	private boolean mShowOldPwd = false;
    private boolean mShowNewPwd = false;
    private boolean mShowOncePwd = false;
	private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtOncePwd;
	private ImageView mImgOldShowPwd;
    private ImageView mImgNewShowPwd;
    private ImageView mImgOnceShowPwd;
	private Context context;
	/**
	 * The current password, which the old-password field must equal; setPwd replaces it and, once
	 * the view exists, also fills the field.
	 */
	private String mInitalPwd = "";

	public ModifyPwdDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		this.context = context;
	}

	public void setOnModifyPwdListener(OnModifyPwdListener listener) {
		mOnModifyPwdListener = listener;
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
		setContentView(R.layout.dialog_modify_host_pwd);
		
		mEtOldPwd = (EditText)findViewById(R.id.EditText_Host_Old_Pwd);
		mImgOldShowPwd = (ImageView)findViewById(R.id.ImageView_Host_Old_Pwd_ShowPwd);
		mImgOldShowPwd.setOnClickListener(this);
		
		if(mInitalPwd!=null && !mInitalPwd.isEmpty()) {
			mEtOldPwd.setText(mInitalPwd);
		}

        mEtNewPwd = (EditText)findViewById(R.id.EditText_Host_New_Pwd);
        mImgNewShowPwd = (ImageView)findViewById(R.id.ImageView_Host_New_Pwd_ShowPwd);
        mImgNewShowPwd.setOnClickListener(this);

        mEtOncePwd = (EditText)findViewById(R.id.EditText_Host_New_Pwd_Once);
        mImgOnceShowPwd = (ImageView)findViewById(R.id.ImageView_Host_NewPwd_Once_ShowPwd);
        mImgOnceShowPwd.setOnClickListener(this);

		findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
		findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// All three toggles work the same way: flip the flag, swap the eye icon, switch between
		// plain and web-password input, and move the cursor back to the end because changing the
		// input type moves it.
		if(v.getId() == R.id.ImageView_Host_Old_Pwd_ShowPwd) {
            mShowOldPwd = !mShowOldPwd;
            mImgOldShowPwd.setImageResource(mShowOldPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtOldPwd.setInputType(mShowOldPwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtOldPwd.setSelection(mEtOldPwd.length());
        }else if(v.getId() == R.id.ImageView_Host_New_Pwd_ShowPwd) {
            mShowNewPwd = !mShowNewPwd;
            mImgNewShowPwd.setImageResource(mShowNewPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtNewPwd.setInputType(mShowNewPwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtNewPwd.setSelection(mEtNewPwd.length());
        }else if(v.getId() == R.id.ImageView_Host_NewPwd_Once_ShowPwd) {
            mShowOncePwd = !mShowOncePwd;
            mImgOnceShowPwd.setImageResource(mShowOncePwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtOncePwd.setInputType(mShowOncePwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtOncePwd.setSelection(mEtOncePwd.length());
        }else if(v.getId() == R.id.TextView_AddHost_Ok) {
        	String oldPwd = mEtOldPwd.getText().toString();
            String mNewPwd = mEtNewPwd.getText().toString();
            String mOncePwd = mEtOncePwd.getText().toString();
			// Checks run in order and stop at the first failure: new password length 6 to 12, then
			// the repeat equals it, then the old field equals mInitalPwd. A new password of 12345
			// fails the first check; 123456 with a repeat of 123457 fails the second. If setPwd
			// was given null, the last check never passes.
			if((mNewPwd.length()<6)||(mNewPwd.length()>12)){
				UiUtils.toast(context, false,R.string.host_input_pwd_condition);
			}else if(!mNewPwd.equals(mOncePwd)){
				UiUtils.toast(context, false,R.string.pls_input_pwd_error);
			}else if(!oldPwd.equals(mInitalPwd)){
        		UiUtils.toast(context, false, R.string.host_modify_old_pwd_error);
			}
			else {
				dismiss();
				if (mOnModifyPwdListener != null) {
					// Only the new password is passed on; the old one was used just for the check.
					mOnModifyPwdListener.onModify(mNewPwd);
				}
			}
        }else if(v.getId() == R.id.TextView_AddHost_Cancel) {
        	dismiss();
        }
	}


    /**
     * Receives a new password of 6 to 12 characters that both new-password fields agreed on.
     */
    public interface OnModifyPwdListener{
    	void onModify(String newPwd);
    }
}
