/*
 * Runs the sign-up flow. Requesting a code checks the account, starts a 60-second countdown on the
 * button, and makes a six-digit code on the device. The code and its account are remembered, and
 * SendValidCodeTask sends the code by email (with a language tag) or by SMS. Registering needs the
 * agreement checkbox, a valid account, two passwords of at least 6 characters that match, and the
 * remembered code for that same account. It then builds an XML request with the MD5 of the
 * password and a random sequence number, and RegisterTask posts it. On "OK" it opens
 * HomeMemberActivity with the credentials and returns RESULT_OK, which also closes LoginActivity.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.Aes;
import com.galderel.encryption.Hash;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.RegexValidateUtil;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.security.SecureRandom;
import java.util.Locale;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "RegisterActivity";
    private EditText mEtMobile, mEtPwd, mEtValidCode, mEtPwdOnce;
    private ImageView mImgEye, mImgEyeOnce;
    private Button mBtnGetValid, mBtnNext;
    private CheckBox checkBox;
    private TextView checkLaw;
    /**
     * One show/hide flag for each password field, flipped by its own eye icon.
     */
    private boolean mIsEyed = false, mIsEyedOnce = false;
    /**
     * A new timer is made for each code request. The button can't be clicked during the countdown,
     * so timers don't overlap from the button.
     */
    private ValidTimeCount validCodeTimer;

    /**
     * Both stay null until a code is requested. Until then, doRegister's equals checks fail and
     * registration shows the code error.
     */
    private String mValidCode;
    private String mValidMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        findViews();

        initViews();
    }

    private void findViews()
    {
        mEtMobile = (EditText) findViewById(R.id.EditText_Mobile);
        mEtPwd = (EditText) findViewById(R.id.EditText_Pwd);
        mImgEye = (ImageView) findViewById(R.id.ImageView_Eye);
        mEtValidCode = (EditText) findViewById(R.id.EditText_Valid_Code);
        mBtnGetValid = (Button) findViewById(R.id.Button_Get_Valid);
        mBtnNext = (Button) findViewById(R.id.Button_Next);
        checkBox = (CheckBox)findViewById(R.id.check_box);
        checkLaw = (TextView) findViewById(R.id.check_law);
        mEtPwdOnce = (EditText) findViewById(R.id.EditText_Pwd1);
        mImgEyeOnce = (ImageView) findViewById(R.id.ImageView_Eye1);
    }

    private void initViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // Closing from the toolbar sets no result, so LoginActivity stays open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mImgEye.setOnClickListener(this);
        mBtnGetValid.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mImgEyeOnce.setOnClickListener(this);
        checkLaw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.ImageView_Eye)
        {
            String content;
            mIsEyed = !mIsEyed;
            mImgEye.setImageResource(mIsEyed ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtPwd.setInputType(mIsEyed ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            content = mEtPwd.getText().toString();
            mEtPwd.setSelection(content != null ? content.length() : 0);
        }
        else if(v.getId() == R.id.ImageView_Eye1)
        {
            String content;
            mIsEyedOnce = !mIsEyedOnce;
            mImgEyeOnce.setImageResource(mIsEyedOnce ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
            mEtPwdOnce.setInputType(mIsEyedOnce ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            content = mEtPwdOnce.getText().toString();
            mEtPwdOnce.setSelection(content != null ? content.length() : 0);
        }
        else if(v.getId() == R.id.Button_Get_Valid)
        {
            getValidCode();
        }
        else if(v.getId() == R.id.Button_Next)
        {
            if (checkBox.isChecked()) {
                doRegister();
            }else {
                toastMsg("请先勾选《用户隐私协议》");
            }
        }
        else if (v.getId() == R.id.check_law){
            Intent intent = new Intent(this,WebActivity.class);
            intent.putExtra("title","用户隐私协议");
            // The page address is the "account.server" system property, or its built-in default,
            // followed by "/privacy.html". WebActivity receives it with a title as extras.
            intent.putExtra("url",System.getProperty("account.server","http://policy.example") + "/privacy.html");
            startActivity(intent);
        }
    }

    /**
     * Each of the six digits is drawn separately from 0–9, and the result is kept as a string, so
     * leading zeros stay, as in "042917".
     */
    private String generateValidCode()
    {
        StringBuffer sb = new StringBuffer();
        SecureRandom secureRandom = new SecureRandom();
        int code;
        for (int i = 0; i < 6; i++)
        {
            code = secureRandom.nextInt(10);
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * Gives "chs" when the language code ends in "zh" and "en" otherwise. Only the email branch of
     * SendValidCodeTask uses it.
     */
    private String getLan()
    {
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().endsWith("zh")) {
            return "chs";
        } else {
            return "en";
        }
    }

    private void getValidCode()
    {
        String mobile = mEtMobile.getText().toString();
        if (!checkMobile(mobile))
        {
            toastMsg(R.string.acc_pls_input_mobile);
            return;
        }

        // 60000 ms in total with a tick every 1000 ms. The countdown starts before the send and
        // runs whether or not the send succeeds.
        validCodeTimer = new ValidTimeCount(60000, 1000, mBtnGetValid);
        validCodeTimer.start();

        // Each request replaces the previous code and account, so only the latest code is
        // accepted.
        mValidCode = generateValidCode();
        mValidMobile = mobile;
        new SendValidCodeTask().execute(mobile, mValidCode, getLan());
    }

    private void doRegister()
    {
        String mobile = mEtMobile.getText().toString();
        String pwd = mEtPwd.getText().toString();
        String pwdOnce = mEtPwdOnce.getText().toString();
        String validCode = mEtValidCode.getText().toString();
        if (!checkMobile(mobile))
        {
            return;
        }

        // Both entries need at least 6 characters; no upper limit is checked on this screen.
        if (pwd.length() < 6 || pwdOnce.length() < 6)
        {
            toastMsg(R.string.pls_input_pwd_condition);
            return;
        }

        if (StringUtils.isEmpty(validCode))
        {
            toastMsg(R.string.acc_pls_input_valid_code);
            return;
        }

        // The code must match and the account must not have changed since the request. For
        // example, requesting a code for one number and then editing the field to another gives
        // the code error.
        if (!validCode.equals(mValidCode) || !mobile.equals(mValidMobile))
        {
            toastMsg(getString(R.string.valid_code_error));
            return;
        }
        if(!pwd.equals(pwdOnce)){
            toastMsg(getString(R.string.pls_input_pwd_error));
            return;
        }

        String msgSeq = StringUtils.generateRandomNum();

        StringBuilder reqStr = new StringBuilder();
        // An email account is sent as message type 8 with the address as typed. A mobile number is
        // exactly 11 characters here, because checkMobile requires it. It gets five trailing
        // spaces to reach 16 characters, one AES block, because the CBC call adds no padding. It
        // is sent lowercased as type 1.
        if (RegexValidateUtil.checkEmail(mobile))
        {
            reqStr.append("<xml><msg_type>8</msg_type><user_id>").append(mobile);
        }
        else
        {
            //使用AES加密用户名
            String uid = Aes.encryptCBCNoPadding(mobile + "     ", "AES_KEY_PLACEHLD", "0000000000000000");
            reqStr.append("<xml><msg_type>1</msg_type><user_id>").append(uid.toLowerCase());
        }
        // Only the MD5 hash of the password goes into the request, wrapped with the random
        // sequence number.
        reqStr.append("</user_id><user_pwd>").append(Hash.getMD5(pwd))
                .append("</user_pwd><msg_seq>").append(msgSeq)
                .append("</msg_seq></xml>");

        new RegisterTask().execute(reqStr.toString());
    }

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
     * Takes the finished request string as its only parameter and returns the parsed reply, or
     * null, which is treated as a network error.
     */
    class RegisterTask extends AsyncTask<String, Void, AccountResponse>
    {
        private Dialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            dialog = UiUtils.buildProgressDialog(RegisterActivity.this, null, getString(R.string.acc_registering));
        }

        @Override
        protected AccountResponse doInBackground(String... params)
        {
            String reqStr = params[0];

            return AccountApi.doRequest(reqStr);
        }

        @Override
        protected void onPostExecute(AccountResponse response)
        {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response == null)
            {
                toastNetworkErr();
            }
            else
            {
                Logger.d(TAG, "response = " + response.toString());
                if (!StringUtils.isEmpty(response.getMsgRsp()) && "OK".equals(response.getMsgRsp()))
                {
                    toastMsg(getString(R.string.acc_register_success));
                    Intent intent = new Intent(RegisterActivity.this, HomeMemberActivity.class);
                    // The credentials passed on are read from the fields at completion time, not
                    // from the request that was sent.
                    String mobile = mEtMobile.getText().toString();
                    String pwd = mEtPwd.getText().toString();
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("pwd", pwd);
                    startActivity(intent);
                    // RESULT_OK lets LoginActivity's onActivityResult close the login screen as
                    // well.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    toastMsg(response.getErrMsg());
                }
            }
        }
    }


    /**
     * Takes params account, code and language. The background thread writes result, and
     * onPostExecute reads it on the UI thread.
     */
    class SendValidCodeTask extends AsyncTask<String, Void, Void>
    {
        Dialog dialog;
        boolean result;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = UiUtils.buildProgressDialog(RegisterActivity.this, null, getString(R.string.sending));
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String mobile = params[0];
            String validCode = params[1];

            if (RegexValidateUtil.checkEmail(mobile))
            {
                String lan = params[2];

                // Sends the remembered field mValidCode, which holds the same value that
                // getValidCode passed as params[1].
                result = AccountApi.sendEamil(true, lan, mobile, mValidCode);
            }
            else
            {
                // Numbers that are not email addresses go by SMS, with a fixed third argument.
                result = AccountApi.sendSms(mobile, validCode, "124661");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            // Only the toast depends on the outcome; the countdown and the remembered code stay as
            // they are after a failure.
            if (result)
            {
                toastMsg(R.string.valid_code_send_succ);
            }
            else
            {
                toastMsg(R.string.valid_code_send_fail);
            }
        }
    }
}
