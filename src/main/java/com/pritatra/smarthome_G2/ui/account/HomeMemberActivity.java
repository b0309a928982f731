/*
 * Lists six fixed household roles built from drawable and string resources in a vertical
 * RecyclerView. Tapping any row opens RegisterSuccessActivity with the same mobile and pwd extras
 * this screen received, then closes this screen.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.account.MemberRoleInfo;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.account.adapter.HomeMemberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：选择家庭成员界面</p>
 */

public class HomeMemberActivity extends BaseActivity
{
	/**
	 * These keys are used both to read this screen's incoming intent and to write the intent for
	 * RegisterSuccessActivity.
	 */
	public static final String EXTRA_KEY_MOBILE = "mobile";
	public static final String EXTRA_KEY_PWD = "pwd";

	private RecyclerView mRecyclerView;
	private HomeMemberAdapter mAdapter;

	private List<MemberRoleInfo> mDatas;

	private String mMobile;
	private String mPwd;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_member);
		Intent data = getIntent();
		// getStringExtra returns null for a missing extra, and that null is then forwarded
		// unchanged by doRegister.
		mMobile = data.getStringExtra(EXTRA_KEY_MOBILE);
		mPwd = data.getStringExtra(EXTRA_KEY_PWD);
		findViews();
		initViews();
	}

	private void findViews()
	{
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Member);
	}

	private void initViews()
	{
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

		/** 数据绑定 **/
		initData();

		// initData runs just before this line because the adapter is handed mDatas; without it the
		// list would be null.
		mAdapter = new HomeMemberAdapter(this, mDatas);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);

		/** 事件处理 **/
		initEvent();
	}


	/**
	 * The order of the adds sets the row positions 0 to 5, from the male host through to the
	 * grandmother.
	 */
	private void initData()
	{
		mDatas = new ArrayList<>();
		mDatas.add(new MemberRoleInfo(R.drawable.man_icon, getString(R.string.man_host)));
		mDatas.add(new MemberRoleInfo(R.drawable.woman, getString(R.string.woman_host)));
		mDatas.add(new MemberRoleInfo(R.drawable.son, getString(R.string.son)));
		mDatas.add(new MemberRoleInfo(R.drawable.daughter, getString(R.string.daughter)));
		mDatas.add(new MemberRoleInfo(R.drawable.grandpapa, getString(R.string.grandpa)));
		mDatas.add(new MemberRoleInfo(R.drawable.grandmamma, getString(R.string.grandma)));
	}

	private void initEvent()
	{
		mAdapter.setOnItemClickListener(new HomeMemberAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				mAdapter.getItemAtPosition(position);
				// Every row leads to the same registration step whatever its position.
				doRegister();
			}

			@Override
			public void onItemLongClick(View view, int position)
			{
			}
		});
	}

	private void doRegister()
	{
		Intent intent = new Intent(this, RegisterSuccessActivity.class);
		intent.putExtra(EXTRA_KEY_MOBILE, mMobile);
		intent.putExtra(EXTRA_KEY_PWD, mPwd);
		startActivity(intent);
		// Finishing here keeps this screen out of the back stack behind RegisterSuccessActivity.
		finish();
	}

}
