/*
 * Collects a MAC and a password and passes both to an OnHostInfoConfirmListener when OK is
 * pressed. Callers may call setMac and setMacEditable before show(): the values are kept in fields
 * and applied in onCreate, or applied straight to the view once it exists. A save-password toggle,
 * on by default, decides whether the typed password or an empty string is passed on. An eye toggle
 * shows or hides the password text.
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
import com.pritatra.smarthome_G2.utils.StringUtils;

/**
 * 输入主机信息对话框
 *
 */
public class InputHostInfoDialog extends Dialog implements View.OnClickListener{
    private OnHostInfoConfirmListener mOnHostInfoConfirmListener;
    private boolean mShowPwd = false;
    private boolean mSavePwd = true;

    private EditText mEtMac;
    private EditText mEtPwd;
    private ImageView mImgSavePwd;
    private ImageView mImgShowPwd;

    /**
     * Kept so that a MAC set before the view exists still appears when onCreate runs.
     */
    private String mInitalMac;
    private boolean mMacEditable;

    public InputHostInfoDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setOnHostInfoConfirmListener(OnHostInfoConfirmListener listener) {
        mOnHostInfoConfirmListener = listener;
    }

    public void setMac(String mac) {
        mInitalMac = mac;
        if(mEtMac !=null) {
            mEtMac.setText(mac);
        }
    }

    public void setMacEditable(boolean editable) {
        mMacEditable = editable;
        if(mEtMac != null) {
            mEtMac.setEnabled(editable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_host_content);

        mEtMac = (EditText)findViewById(R.id.EditText_AddHost_HostMac);
        mEtPwd = (EditText)findViewById(R.id.EditText_AddHost_Pwd);
        mImgSavePwd = (ImageView)findViewById(R.id.ImageView_Save_Pwd);
        mImgSavePwd.setOnClickListener(this);
        mImgShowPwd = (ImageView)findViewById(R.id.ImageView_AddHost_ShowPwd);
        mImgShowPwd.setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);

        mImgSavePwd.setImageResource(mSavePwd ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);

        mEtMac.setText(mInitalMac);
        mEtMac.setEnabled(mMacEditable);
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ImageView_Save_Pwd) {
            mSavePwd = !mSavePwd;
            mImgSavePwd.setImageResource(mSavePwd ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);
        }else if(v.getId() == R.id.ImageView_AddHost_ShowPwd) {
	        mShowPwd = !mShowPwd;
	        mImgShowPwd.setImageResource(mShowPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
	        mEtPwd.setInputType(mShowPwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
	        // Changing the input type moves the cursor, so it is put back at the end of the text.
	        mEtPwd.setSelection(mEtPwd.length());
	    }else if(v.getId() == R.id.TextView_AddHost_Ok) {
	        String mac = mEtMac.getText().toString();
	        String pwd = mEtPwd.getText().toString();
	        
	        // An empty MAC keeps the dialog open and calls no listener.
	        if(StringUtils.isEmpty(mac)) {
	            return;
	        }
	        
	        // The dialog closes before the listener runs, even if the listener then rejects the
	        // input.
	        dismiss();
	        // With save-password off, the listener gets an empty password whatever was typed.
	        if(!mSavePwd) {
	            pwd = "";
	        }
	        if(mOnHostInfoConfirmListener != null) {
	            mOnHostInfoConfirmListener.onOnfirm(mac,pwd);
	        }
	        
	    }else if(v.getId() == R.id.TextView_AddHost_Cancel) {
	        dismiss();
	    }
	}


    public interface OnHostInfoConfirmListener {
        void onOnfirm(String mac,String pwd);
    }
}
