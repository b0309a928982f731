/*
 * Shows the last login name and lets the user change the avatar, change the password or log out.
 * For the avatar, SelectPhotoDialog calls mPhotoHandler to pick from the gallery or take a photo;
 * onActivityResult forwards every result to the handler, and its listener decodes the chosen file
 * into mBmp and displays it. For the password, CommModifyPwdDialog collects the old and new
 * passwords, and ModifyPwdTask sends them with the stored login name, saving the new password
 * locally only on an "OK" reply. Logging out calls ActivityManager's finishAllActivity, clears the
 * login flag and stored password, and starts SplashActivity.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.imagelibs.PhotoSelectHandler;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.global.ActivityManager;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.global.Constants;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommModifyPwdDialog;
import com.pritatra.smarthome_G2.ui.commdialog.WarningDialog;
import com.pritatra.smarthome_G2.ui.launch.SplashActivity;
import com.pritatra.smarthome_G2.ui.setting.SelectPhotoDialog;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.io.File;

/**
 * <p>描述：个人持有信息界面</p>
 */

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mImgAvatar;
	private TextView mTvMobile;
	private TextView mTvPwd;
	private ImageView mImgUpdatePwd;
	private ImageView mImgExit;

	private PhotoSelectHandler mPhotoHandler;
	/**
	 * The decoded avatar is kept in a field so the previous bitmap can be recycled before a newly
	 * selected one replaces it.
	 */
	private Bitmap mBmp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		findViews();
		initViews();
	}

	private void findViews() {
		mImgAvatar = (ImageView) findViewById(R.id.ImageView_Avatar);
		mTvMobile = (TextView) findViewById(R.id.TextView_Mobile);
		mTvPwd = (TextView) findViewById(R.id.TextView_Pwd);
		// The password-change control is looked up by R.id.TextView_Update_Pwd, and onClick
		// compares against that same id.
		mImgUpdatePwd = (ImageView) findViewById(R.id.TextView_Update_Pwd);
		mImgExit = (ImageView) findViewById(R.id.ImageView_Exit);
	}

	private void initViews() {
		/** 头部栏设置 **/
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		String mobile = AccountKeeper.getLastLoginName(this);
		mTvMobile.setText(mobile);

		mImgUpdatePwd.setOnClickListener(this);
		mImgExit.setOnClickListener(this);
		mImgAvatar.setOnClickListener(this);

		// Selected and cropped images go into the app's own cache directory under
		// AppConfig.IMAGE_CACHE_PATH.
		File imgCacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
		mPhotoHandler = new PhotoSelectHandler(this, imgCacheDir);
		// The crop size is 78 scaled by Constants.SCREEN_DENSITY and truncated by the int cast. At
		// density 3.0 this gives 234 by 234, and at 2.625 it gives 204.75, truncated to 204.
		mPhotoHandler.setCropWidthAndHeight((int) (78 * Constants.SCREEN_DENSITY), (int) (78 * Constants.SCREEN_DENSITY));
		mPhotoHandler.setOnImageSelectedListener(new PhotoSelectHandler.OnImageSelectedListener()
		{
			@Override
			public void onImageSelected(Intent resultIntent, File file)
			{
				// Frees the previous avatar's pixel memory only when one exists and has not
				// already been recycled, before mBmp is overwritten.
				if (mBmp != null && !mBmp.isRecycled())
				{
					mBmp.recycle();
				}
				// BitmapFactory.decodeFile returns null when the file cannot be decoded, and the
				// avatar view is then cleared.
				mBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
				mImgAvatar.setImageBitmap(mBmp);
			}

			@Override public void onFail()
			{
				toastMsg(getString(R.string.process_fail));
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.TextView_Update_Pwd)   //更新密码
		{
			showModifyPwdDialog();
		}else if(v.getId() == R.id.ImageView_Exit)	//退出程序
		{
			showExitDialog();
		}else if(v.getId() == R.id.ImageView_Avatar)	//更换头像
		{
			showSelectDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This is the only place results reach mPhotoHandler, so the image listener set in
		// initViews depends on this call.
		mPhotoHandler.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示选择弹出窗
	 */
	private void showSelectDialog()
	{
		SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this);
		selectPhotoDialog.setOnSelectDialogClickListener(new SelectPhotoDialog.OnSelectDialogClickListener()
		{
			@Override
			public void onSelectFromAlbum()
			{
				mPhotoHandler.pickPhotoFromGallery();
			}

			@Override
			public void onTakePhoto()
			{
				mPhotoHandler.takePhoto();
			}
		});
		selectPhotoDialog.show();
	}

	/**
	 * 退出对话框
	 */
	private void showExitDialog(){
		WarningDialog dialog = new WarningDialog(this);
		dialog.setMsg(this.getString(R.string.accinfo_confirm_logout));
		dialog.setOnDialogClickListener(new WarningDialog.OnExitDialogClickListener()
		{
			@Override
			public void onClickOk()
			{
				// All activities are finished first, then the login flag and password are cleared,
				// then SplashActivity is started from this activity's context.
				ActivityManager.getInstance().finishAllActivity();
				AccountKeeper.setIsLogin(AccountInfoActivity.this, false);
				// The stored password is overwritten with an empty string rather than removed.
				AccountKeeper.savePwd(AccountInfoActivity.this, "");

				Intent intent = new Intent(AccountInfoActivity.this, SplashActivity.class);
				startActivity(intent);
			}

			@Override
			public void onClickCancel()
			{

			}
		});
		dialog.show();
	}

	/**
	 * 修改密码对话框
	 */
	private void showModifyPwdDialog()
	{
		CommModifyPwdDialog modifyPwdDialog = new CommModifyPwdDialog(this);
		modifyPwdDialog.setOnModifyPwdListener(new CommModifyPwdDialog.OnModifyPwdListener()
		{
			@Override
			public void onModify(String oldPwd, String newPwd)
			{
				String mobile = AccountKeeper.getLastLoginName(AccountInfoActivity.this);
				// The last login name is the account identifier. The argument order here must
				// match the params indices read in doInBackground: mobile, old password, new
				// password.
				new ModifyPwdTask().execute(mobile, oldPwd, newPwd);
			}
		});
		modifyPwdDialog.show();
	}

	/**
	 * The progress dialog is built in onPreExecute, the network call runs in doInBackground, and
	 * onPostExecute dismisses the dialog before reporting the outcome. newPwd is kept in a field
	 * so a successful reply can store it.
	 */
	class ModifyPwdTask extends AsyncTask<String, Void, AccountResponse>
	{
		private Dialog dialog;
		private String mobile;
		private String oldPwd, newPwd;

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = UiUtils.buildProgressDialog(AccountInfoActivity.this, null, getString(R.string.acc_info_modify_pwd));
		}

		@Override protected AccountResponse doInBackground(String... params)
		{
			mobile = params[0];
			oldPwd = params[1];
			newPwd = params[2];
			return AccountApi.modifyPwd(mobile, oldPwd, newPwd);
		}

		@Override protected void onPostExecute(AccountResponse response)
		{
			super.onPostExecute(response);
			dialog.dismiss();
			// A null response is shown as a network error. Only a getMsgRsp of exactly "OK" counts
			// as success, so "ok" or an empty value shows getErrMsg instead.
			if (response == null)
			{
				toastNetworkErr();
			} else if (StringUtils.isEmpty(response.getMsgRsp()) || !"OK".equals(response.getMsgRsp()))
			{
				toastMsg(response.getErrMsg());
			} else    //修改成功 告知
			{
				// The locally stored password changes only after the server confirms, so a failed
				// request leaves it untouched.
				AccountKeeper.savePwd(AccountInfoActivity.this, newPwd);

				toastMsg(getString(R.string.acc_info_pwd_modify_succ));
			}
		}
	}
}
