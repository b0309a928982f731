/*
 * Runs the sign-in screen. On creation it clears the logged-in flag and restores the last account
 * name. When remember-password is on, it also restores the stored password. If auto-login is on as
 * well and that password is non-empty, LoginTask starts at once and skips the manual checks. A
 * manual login first checks the account (an email or an 11-character mobile number) and a password
 * of 6 to 50 characters. LoginTask shows a progress dialog, waits two seconds, finds a push
 * registration id and calls AccountApi.doLogin. On an "OK" reply it stores the password, sets the
 * logged-in flag and opens MainActivity.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.protocol.HeartBeatThread;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.homepage.MainActivity;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.RegexValidateUtil;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "LoginActivity";
    /**
     * onActivityResult checks both request codes and closes this screen when either child screen
     * returns RESULT_OK.
     */
    private static final int REQ_CODE_FIND_PWD = 2;
    private static final int REQ_CODE_REGISTER = 1;
    private EditText mEtMobile, mEtPwd;
    private ImageView mImgRecord, mImgSavePwd, mImgAutoLogin, mImgEye;
    private TextView mTvFindPwd, mTvRegister, mTvNonDevice;
    private Button mBtnLogin;
    /**
     * These two flags copy the stored preferences when the screen is built; each click flips one
     * and writes it back at once.
     */
    private boolean mIsSavePwd;
    private boolean mIsAutoLogin;
    /**
     * Starts false, matching the masked password field; only the eye icon flips it.
     */
    private boolean mIsPwdShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViews();

        initViews();

        // Every visit to this screen resets the flag. Any LoginTask started by initViews finishes
        // after onCreate returns, so this reset can't overwrite a successful auto-login.
        AccountKeeper.setIsLogin(this, false);
    }

    private void findViews()
    {
        mEtMobile = (EditText) findViewById(R.id.EditText_Mobile);
        mEtPwd = (EditText) findViewById(R.id.EditText_Login_Pwd);
        mImgRecord = (ImageView) findViewById(R.id.ImageView_Record);
        mTvFindPwd = (TextView) findViewById(R.id.TextView_Find_Pwd);
        mBtnLogin = (Button) findViewById(R.id.Button_Login);
        mImgSavePwd = (ImageView) findViewById(R.id.ImageView_Save_Pwd);
        mImgAutoLogin = (ImageView) findViewById(R.id.ImageView_Auto_Login);
        mTvRegister = (TextView) findViewById(R.id.TextView_Register);
        mTvNonDevice = (TextView) findViewById(R.id.TextView_Non_Device);
        mImgEye = (ImageView) findViewById(R.id.ImageView_eye);
    }

    private void initViews()
    {
        mImgRecord.setOnClickListener(this);
        mTvFindPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mImgSavePwd.setOnClickListener(this);
        mImgAutoLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvNonDevice.setOnClickListener(this);
        mImgEye.setOnClickListener(this);

        mIsSavePwd = CommSpMgr.isRememberPwd(this);
        mIsAutoLogin = CommSpMgr.isAutoLogin(this);

        mImgSavePwd.setImageResource(mIsSavePwd ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);
        mImgAutoLogin.setImageResource(mIsAutoLogin ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);

        String mobile = AccountKeeper.getLastLoginName(this);
        mEtMobile.setText(mobile);

        // Auto-login is only tried when remember-password is also on. The stored values go
        // straight to LoginTask without the length and format checks in doLogin.
        if (CommSpMgr.isRememberPwd(this))
        {
            String pwd = AccountKeeper.getPwd(this);
            mEtPwd.setText(pwd);
            if (CommSpMgr.isAutoLogin(this))
            {
                if (!StringUtils.isEmpty(pwd))
                {
                    new LoginTask().execute(mobile, pwd);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ImageView_Record)
        {
            // no action for this view
        }
        else if (id == R.id.TextView_Find_Pwd)
        {
            Intent intent = new Intent(this, FindPwdActivity.class);
            startActivityForResult(intent, REQ_CODE_FIND_PWD);
        }
        else if (id == R.id.Button_Login)
        {
            doLogin();
        }
        else if (id == R.id.ImageView_Save_Pwd)
        {
            mIsSavePwd = !mIsSavePwd;
            mImgSavePwd.setImageResource(mIsSavePwd ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);
            // The choice is saved on the click itself, so it is kept even if no login follows.
            CommSpMgr.setRememberPwd(this, mIsSavePwd);
        }
        else if (v.getId() == R.id.ImageView_Auto_Login)
        {
            mIsAutoLogin = !mIsAutoLogin;
            mImgAutoLogin.setImageResource(mIsAutoLogin ? R.drawable.selected1_icon : R.drawable.selected1_default_icon);
            CommSpMgr.setAutoLogin(this, mIsAutoLogin);
        }
        else if (v.getId() == R.id.TextView_Register)
        {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, REQ_CODE_REGISTER);

        }
        else if (v.getId() == R.id.TextView_Non_Device)
        {
            // Guest entry: the logged-in flag stays false and this screen is closed so Back does
            // not return to it.
            AccountKeeper.setIsLogin(this, false);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }
        else if (v.getId() == R.id.ImageView_eye)
        {
            String content;
            mIsPwdShow = !mIsPwdShow;
            mImgEye.setImageResource(mIsPwdShow ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            // Switches between plain text and the web-password variation, so the same field shows
            // or masks its content.
            mEtPwd.setInputType(mIsPwdShow ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            content = mEtPwd.getText().toString();
            // Changing the input type can move the cursor, so it is put back at the end of the
            // current text.
            mEtPwd.setSelection(content != null ? content.length() : 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results keep the login screen open; only a success from find-password
        // or register closes it.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if (requestCode == REQ_CODE_FIND_PWD || requestCode == REQ_CODE_REGISTER)
        {
            finish();
        }
    }

    private void doLogin()
    {
        String mobile = mEtMobile.getText().toString();
        String pwd = mEtPwd.getText().toString();
        if (!checkMobile(mobile))
        {
            return;
        }
        // Allowed lengths run from 6 to 50 inclusive. For example, "12345" (5 characters) is
        // rejected with a prompt, and "123456" is accepted.
        if (pwd.length() < 6 || pwd.length() > 50)
        {
            toastMsg(R.string.pls_input_pwd_condition);
            return;
        }

        new LoginTask().execute(mobile, pwd);
    }

    /**
     * Any string that RegexValidateUtil accepts as an email passes. A string accepted as a mobile
     * number must also be exactly 11 characters long, so a 10-digit number gets the 11-digit
     * prompt. Empty or unrecognised input gets the general prompt. Each failure shows its own
     * toast before returning false.
     */
    private boolean checkMobile(String mobile)
    {
        if (StringUtils.isEmpty(mobile))
        {
            toastMsg(R.string.acc_pls_input_mobile);
            return false;
        }
        if (RegexValidateUtil.checkEmail(mobile))
        {
            return true;
        }
        else if (RegexValidateUtil.checkMobileNumber(mobile))
        {
            if (mobile.length() != 11)
            {
                toastMsg(R.string.acc_pls_input_11_number);
                return false;
            }
        }
        else
        {
            toastMsg(R.string.acc_pls_input_mobile);
            return false;
        }

        return true;
    }

    /**
     * Takes the account and password as params[0] and params[1]. It keeps them in fields so
     * onPostExecute can save them after the network call.
     */
    class LoginTask extends AsyncTask<String, Void, AccountResponse>
    {
        private Dialog dialog;

        private String mobile;
        private String pwd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is built before the background work starts and is dismissed in
            // onPostExecute, whatever the outcome.
            dialog = UiUtils.buildProgressDialog(LoginActivity.this, null, getString(R.string.logging));
        }

        @Override
        protected AccountResponse doInBackground(String... params)
        {
            mobile = params[0];
            pwd = params[1];

            try
            {
                // A fixed two-second pause before the request. An interrupt is only logged, and
                // the login still goes ahead.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }


            // The push id is looked up in order: first the saved id, then the JPush registration
            // id, which is saved for next time. If neither is there, a fixed literal is sent
            // instead. Every branch also sets the static HeartBeatThread.JPushAppId, which is
            // shared state read outside this class.
            String tJpushId = AccountKeeper.getJpushID(getApplicationContext());
            Logger.d("JPUSH", "pushId = " + tJpushId);
            if (tJpushId != null && tJpushId.length() > 0)
            {
                HeartBeatThread.JPushAppId = tJpushId;
                return AccountApi.doLogin(mobile, pwd, tJpushId);
            }
            else
            {
                tJpushId = JPushInterface.getRegistrationID(getApplicationContext());
                if (tJpushId != null && tJpushId.length() > 0)
                {
                    HeartBeatThread.JPushAppId = tJpushId;
                    AccountKeeper.saveJpushID(getApplicationContext(),tJpushId);
                    return AccountApi.doLogin(mobile, pwd, tJpushId);
                }
                else
                {
                    HeartBeatThread.JPushAppId = "00000000000";
                    return AccountApi.doLogin(mobile, pwd, "jpusherror");
                }
            }
        }

        @Override
        protected void onPostExecute(AccountResponse response)
        {
            super.onPostExecute(response);
            dialog.dismiss();
            // The account name is saved even after a network error or a rejected login, so the
            // next visit prefills it.
            AccountKeeper.saveLoginName(LoginActivity.this, mobile);
            if (response == null)
            {
                toastNetworkErr();
            }
            else
            {
                Logger.d(TAG, "response = " + response.toString());
                if (!StringUtils.isEmpty(response.getMsgRsp()) && "OK".equals(response.getMsgRsp()))
                {
                    // The password is saved only after a successful login, though initViews reads
                    // it back only when remember-password is on.
                    AccountKeeper.savePwd(LoginActivity.this, pwd);
                    AccountKeeper.setIsLogin(LoginActivity.this, true);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // A rejected login clears the stored password, so auto-login will not retry
                    // the same credentials on the next visit.
                    AccountKeeper.savePwd(LoginActivity.this, "");
                    toastMsg(response.getErrMsg());
                }
            }
        }
    }
}
