/*
 * Password change dialog with old, new and confirm fields. Each field has an eye icon that toggles
 * between masked and plain text. On OK the dialog closes, checks the new password's length and
 * that it matches the confirmation, and only then passes the old and new passwords to
 * OnModifyPwdListener. A failed check shows a toast instead. setPwd may be called before or after
 * onCreate to prefill the new-password field.
 */
package com.pritatra.smarthome_G2.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class CommModifyPwdDialog extends Dialog implements View.OnClickListener {

    private EditText mEtPwdOld;//旧密码输入框
    private EditText mEtPwd;//新密码输入框
    private EditText mEtPwdOnce;//确认新密码输入框
    private ImageView mImgShowPwdOld;//旧密码输入框可见标识
    private ImageView mImgShowPwd;//新密码输入框可见标识
    private ImageView mImgShowPwdOnce;//确认新密码输入框可见标识

    private OnModifyPwdListener mOnModifyPwdListener;

    /**
     * Prefill for the new-password field, kept so that onCreate can apply it if setPwd ran before
     * the views existed.
     */
    private String mInitalPwd;

    /**
     * Visibility flags for the three fields. False means masked, matching the gray eye icon the
     * fields start with.
     */
    private boolean mShowPwdOld = false;
    private boolean mShowPwd = false;
    private boolean mShowPwdOnce = false;

    /**
     * Kept for the validation toasts shown after the dialog has been dismissed.
     */
    private Context context;

    public void setOnModifyPwdListener(OnModifyPwdListener onModifyPwdListener) {
        this.mOnModifyPwdListener = onModifyPwdListener;
    }

    public CommModifyPwdDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        this.context = context;
    }

    /**
     * Fills only the new-password field. The old and confirm fields stay as the user typed them.
     */
    public void setPwd(String pwd) {
        this.mInitalPwd = pwd;
        if(mEtPwd!=null){
            mEtPwd.setText(pwd);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_modify_pwd);

        mEtPwdOld = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_Old);
        mImgShowPwdOld = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_Old);
        mImgShowPwdOld.setOnClickListener(this);

        mEtPwd = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd);
        mImgShowPwd = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd);
        mImgShowPwd.setOnClickListener(this);

        mEtPwdOnce = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_once);
        mImgShowPwdOnce = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_once);
        mImgShowPwdOnce.setOnClickListener(this);

        findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);

        mEtPwd.setText(mInitalPwd);
    }

    @Override
    public void onClick(View v) {
        // Each toggle flips its flag, swaps the eye icon, switches the input type between plain
        // text and masked web-password text, and moves the cursor back to the end of the text.
        if (v.getId() == R.id.ImageView_AddHost_ShowPwd) {
            mShowPwd = !mShowPwd;
            mImgShowPwd.setImageResource(mShowPwd ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtPwd.setInputType(mShowPwd ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD));
            mEtPwd.setSelection(mEtPwd.length());
        }else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_Old) {
            mShowPwdOld = !mShowPwdOld;
            mImgShowPwdOld.setImageResource(mShowPwdOld ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtPwdOld.setInputType(mShowPwdOld ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD));
            mEtPwdOld.setSelection(mEtPwdOld.length());
        } else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_once) {
            mShowPwdOnce = !mShowPwdOnce;
            mImgShowPwdOnce.setImageResource(mShowPwdOnce ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtPwdOnce.setInputType(mShowPwdOnce ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD));
            mEtPwdOnce.setSelection(mEtPwdOnce.length());
        } else if (v.getId() == R.id.TextView_AddHost_Ok) {
            // The dialog is dismissed before validation, so a rejected entry leaves it closed with
            // only a toast. The user has to open it again to retry.
            dismiss();
            String oldPwd = mEtPwdOld.getText().toString();
            String newPwd = mEtPwd.getText().toString();
            String onceNewPwd = mEtPwdOnce.getText().toString();
            //新密码6-12位字符
            if (newPwd.length() < 6||newPwd.length() > 12) {
                UiUtils.toast(context, false, R.string.host_input_pwd_condition);
                return;
            }
            //验证密码一致性
            if (!newPwd.equals(onceNewPwd)) {
                UiUtils.toast(context, false, R.string.pls_input_pwd_error);
                return;
            }
            if (mOnModifyPwdListener != null) {
                mOnModifyPwdListener.onModify(oldPwd, newPwd);
            }
        } else if (v.getId() == R.id.TextView_AddHost_Cancel) {
            dismiss();
        }
    }

    public interface OnModifyPwdListener {
        void onModify(String oldPwd, String newPwd);
    }
}
