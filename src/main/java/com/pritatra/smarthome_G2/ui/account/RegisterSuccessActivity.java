/*
 * Saves the credentials passed in the "mobile" and "pwd" extras as the last login name and stored
 * password, so the login screen can prefill them. It also shows the account. The open button sets
 * the logged-in flag, starts MainActivity and closes this screen.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.homepage.MainActivity;

public class RegisterSuccessActivity extends BaseActivity
{
    public static final String EXTRA_KEY_MOBILE = "mobile";
    public static final String EXTRA_KEY_PWD = "pwd";

    private TextView mTvAccount;
    private Button mBtnOpen;

    private String mMobile, mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);

        Intent data = getIntent();
        mMobile = data.getStringExtra(EXTRA_KEY_MOBILE);
        mPwd = data.getStringExtra(EXTRA_KEY_PWD);
        // Saved on every creation, before the views are set up, whether or not the user presses
        // the button.
        AccountKeeper.saveLoginName(this,mMobile);
        AccountKeeper.savePwd(this,mPwd);

        findViews();

        initViews();
    }

    private void findViews()
    {
        mTvAccount = (TextView) findViewById(R.id.TextView_Account);
        mBtnOpen = (Button) findViewById(R.id.Button_Open);
    }

    private void initViews()
    {
        mTvAccount.setText(mMobile);

        mBtnOpen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccountKeeper.setIsLogin(RegisterSuccessActivity.this, true);
                Intent intent = new Intent(RegisterSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
