/*
 * Resets a forgotten password for an account given as either a phone number or an email address.
 * getValidCode validates the account, starts a 60-second ValidTimeCount, generates a six-digit
 * code on the device, remembers the code and account, and sends it through SendValidCodeTask by
 * email or SMS. doFindPwd checks the input in a fixed order: account, password length, non-empty
 * code, code and account against the remembered pair, then the confirmation field. Only then does
 * FindPwdTask submit the account and new password, and the screen closes when the reply is "OK".
 * The code itself is checked on the device and is not sent with the reset request.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * <p>描述：找回密码</p>
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "FindPwdActivity";

	private EditText mEtMobile;
	private EditText mEtPwd, mEtPwdOnce;
	private ImageView mImgEye, mImgEyeOnce;
	private EditText mEtValidCode;
	private Button mBtnGetValid;
	private Button mBtnOK;
	/**
	 * mValidCode and mValidMobile stay null until a code is requested, so doFindPwd rejects every
	 * code entered before the first request.
	 */
	private String mValidCode;
	private String mValidMobile;

	/**
	 * Each code request creates and starts a new timer in this field.
	 */
	private ValidTimeCount validCodeTimer;
	private boolean mIsEyed = false;
	private boolean mIsEyedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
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
		mBtnOK = (Button) findViewById(R.id.Button_OK);
		mEtPwdOnce = (EditText) findViewById(R.id.EditText_Pwd1);
		mImgEyeOnce = (ImageView) findViewById(R.id.ImageView_Eye1);
	}

	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		mImgEye.setOnClickListener(this);
		mImgEyeOnce.setOnClickListener(this);
		mBtnGetValid.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ImageView_Eye)
		{
			mIsEyed = !mIsEyed;
			mImgEye.setImageResource(mIsEyed ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
			// The field toggles between plain text and web-password text. The cursor is then
			// placed at the end of the existing text, since the input type has just changed.
			mEtPwd.setInputType(mIsEyed ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT);
			String content = mEtPwd.getText().toString();
			int pos = (content != null ? content.length() : 0);
			mEtPwd.setSelection(pos);
		}else if (v.getId() == R.id.ImageView_Eye1)
		{
			mIsEyedOnce = !mIsEyedOnce;
			mImgEyeOnce.setImageResource(mIsEyedOnce ? R.drawable.eye_green_icon : R.drawable.eye_gray_icon);
			mEtPwdOnce.setInputType(mIsEyedOnce ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT);
			String content = mEtPwdOnce.getText().toString();
			int pos = (content != null ? content.length() : 0);
			mEtPwdOnce.setSelection(pos);
		} else if (v.getId() == R.id.Button_Get_Valid) //获取验证码
		{
			getValidCode();
		} else if (v.getId() == R.id.Button_OK)
		{
			doFindPwd();
		}
	}

	private void doFindPwd()
	{
		String mobile = mEtMobile.getText().toString();
		String pwd = mEtPwd.getText().toString();
		String validCode = mEtValidCode.getText().toString();
		String pwdOnce = mEtPwdOnce.getText().toString();
		if (!checkMobile(mobile))
		{
			return;
		}

		// The allowed length is 6 to 50 characters inclusive, so 5 characters are rejected and 50
		// are accepted.
		if (pwd.length() < 6 || pwd.length() > 50)
		{
			toastMsg(getString(R.string.pls_input_pwd_condition));
			return;
		}

		if (StringUtils.isEmpty(validCode))
		{
			toastMsg(R.string.acc_pls_input_valid_code);
			return;
		}

		// The entered code must equal the last generated one, and the account must equal the one
		// it was sent to. Editing the account after requesting a code makes this check fail.
		if (!validCode.equals(mValidCode) || !mobile.equals(mValidMobile))
		{
			toastMsg(getString(R.string.findpwd_validcode_err));
			return;
		}

		if(!pwd.equals(pwdOnce))
		{
			toastMsg(getString(R.string.pls_input_pwd_error));
			return;
		}

		// Only the account and new password go to the server; the code was already verified above.
		new FindPwdTask().execute(mobile,pwd);
	}

	/**
	 * An email address passes as it is. Anything else must pass checkMobileNumber and be exactly
	 * 11 characters long. Each failure shows a toast and returns false.
	 */
	private boolean checkMobile(String mobile)
	{
		if (StringUtils.isEmpty(mobile))
		{
			toastMsg(R.string.acc_pls_input_mobile);
			return false;
		}

		if (!RegexValidateUtil.checkEmail(mobile))          //邮箱号验证
		{
			if (RegexValidateUtil.checkMobileNumber(mobile))   //手机号验证
			{
				if (mobile.length() != 11)
				{
					toastMsg(R.string.acc_pls_input_11_number);
					return false;
				}
			} else
			{
				toastMsg(R.string.acc_pls_input_mobile);
				return false;
			}
		}
		return true;
	}

	//生成6位验证码
	private String generateValidCode()
	{
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		// Each of the six characters is a digit from 0 to 9 drawn from SecureRandom. Because the
		// result is a string, leading zeros are kept, for example "042917".
		for (int i = 0; i < 6; i++)
		{
			int number = random.nextInt(10);
			sb.append(number);
		}
		return sb.toString();
	}

	//获取当前语言
	private String getLan()
	{
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Locale.getLanguage gives a code such as "zh" for Chinese, which maps to "chs". Every
		// other language, such as "fr", maps to "en".
		if (language.endsWith("zh"))
		{
			return "chs";
		} else
		{
			return "en";
		}
	}


	private void getValidCode()
	{
		String mobile = mEtMobile.getText().toString();
		if (!checkMobile(mobile))
		{
			return;
		}

		// The timer gets the get-code button with a total of 60000 ms and a 1000 ms interval. It
		// starts before the send, and it is not stopped if sending fails.
		validCodeTimer = new ValidTimeCount(60000, 1000, mBtnGetValid);
		validCodeTimer.start();
		// The code and account are stored before the send task runs, so a new request replaces the
		// code that doFindPwd will accept.
		mValidCode = generateValidCode();
		mValidMobile = mobile;
		String lan = getLan();//当前系统语言
		new SendValidCodeTask().execute(mobile, mValidCode, lan);
	}

	/**
	 * The progress dialog is built in onPreExecute, the reset call runs in doInBackground, and
	 * onPostExecute dismisses the dialog. A null reply is a network error, a getMsgRsp other than
	 * "OK" shows getErrMsg, and "OK" shows success and closes the screen.
	 */
	class FindPwdTask extends AsyncTask<String, Void, AccountResponse>
	{
		private Dialog dialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = UiUtils.buildProgressDialog(FindPwdActivity.this, null,  getString(R.string.submiting_data));
		}

		@Override
		protected AccountResponse doInBackground(String... params)
		{
			String mobile = params[0];
			String pwd = params[1];
			return AccountApi.findPwd(mobile, pwd);
		}

		@Override
		protected void onPostExecute(AccountResponse response)
		{
			super.onPostExecute(response);
			dialog.dismiss();
			if (response == null)
			{
				toastNetworkErr();
			} else
			{
				Logger.d(TAG,"response = "+response.toString());
				if (StringUtils.isEmpty(response.getMsgRsp()) || !"OK".equals(response.getMsgRsp()))
				{
					toastMsg(response.getErrMsg());
				} else    //找回成功 告知
				{
					toastMsg(getString(R.string.pwd_find_succ));
					finish();
				}
			}
		}
	}

	/**
	 * result is written in doInBackground and read in onPostExecute, which runs after it.
	 */
	class SendValidCodeTask extends AsyncTask<String, Void, Void>
	{
		boolean result;
		Dialog dialog;

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = UiUtils.buildProgressDialog(FindPwdActivity.this, null, getString(R.string.sending));
		}

		@Override protected Void doInBackground(String... params)
		{
			String mobile = params[0];
			String validCode = params[1];
			String lan = params[2];
			// Email accounts go through sendEamil with a false flag, the language and the
			// mValidCode field. Other accounts go through sendSms with the code parameter and a
			// fixed third argument.
			if (RegexValidateUtil.checkEmail(mobile))
			{
				result = AccountApi.sendEamil(false, lan,mobile, mValidCode);
			} else
			{
				result = AccountApi.sendSms(mobile, validCode, "124659");
			}
			return null;
		}

		@Override protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			dialog.dismiss();
			if (result)
			{
				toastMsg(getString(R.string.valid_code_send_succ));
			} else
			{
				toastMsg(getString(R.string.valid_code_send_fail));
			}
		}
	}
}
