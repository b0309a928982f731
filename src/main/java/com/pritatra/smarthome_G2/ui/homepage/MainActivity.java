/*
 * Home screen that combines a sliding left menu of stored gateways, gateway connection handling, a
 * weather banner and buttons that open the control pages. Host records from HostInfoDao become
 * SearchGateway entries in LeftMenuAdapter. Picking one either searches the LAN for it
 * (connectInnerGateway, finished by onSearchGatewayReceived) or connects over the outer network. A
 * successful ConnectResult opens a config-fetch progress dialog guarded by the 20-second
 * mPendingCheckGetConfigTimeout, which RootConfigInfo, DismissDialogEvent and PwdErrResult cancel.
 * Bus handlers post their UI work to mHandler, and they share mProgressDialog, mSearchingDialog,
 * mCurrSearchingGateway and curConnectMac. Weather comes from a saved longitude/latitude string or
 * a one-shot location fix, which GetWeatherTask turns into banner pages.
 */
package com.pritatra.smarthome_G2.ui.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.WeatherApi;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.entities.account.WeatherResponse;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.ActivityManager;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AddHostEvent;
import com.pritatra.smarthome_G2.global.event.AlarmEvent;
import com.pritatra.smarthome_G2.global.event.ChangeSkinEvent;
import com.pritatra.smarthome_G2.global.event.ConnectResult;
import com.pritatra.smarthome_G2.global.event.DeleteHostEvent;
import com.pritatra.smarthome_G2.global.event.DismissDialogEvent;
import com.pritatra.smarthome_G2.global.event.HostUpdateEvent;
import com.pritatra.smarthome_G2.global.event.PwdErrResult;
import com.pritatra.smarthome_G2.global.event.RefreshWeatherEvent;
import com.pritatra.smarthome_G2.global.event.RootConfigProgressEvent;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.OblatixApplication;
import com.pritatra.smarthome_G2.ui.account.AccountInfoActivity;
import com.pritatra.smarthome_G2.ui.account.RegisterActivity;
import com.pritatra.smarthome_G2.ui.alarm.AlarmActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommMsgDialog;
import com.pritatra.smarthome_G2.ui.function.RootConfigGettingInterface;
import com.pritatra.smarthome_G2.ui.homepage.adapter.LeftMenuAdapter;
import com.pritatra.smarthome_G2.ui.homepage.adapter.WeatherAdapter;
import com.pritatra.smarthome_G2.ui.launch.SplashActivity;
import com.pritatra.smarthome_G2.ui.menu.ChangeSkinActivity;
import com.pritatra.smarthome_G2.ui.menu.FindDeviceActivity;
import com.pritatra.smarthome_G2.ui.menu.host.HostManageActivity;
import com.pritatra.smarthome_G2.ui.menu.host.InputHostInfoDialog;
import com.pritatra.smarthome_G2.ui.menu.host.InputPwdDialog;
import com.pritatra.smarthome_G2.ui.setting.SettingActivity;
import com.pritatra.smarthome_G2.utils.CommUtils;
import com.pritatra.smarthome_G2.utils.LocalStorage;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.IndicatorView;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "MainActivity";

	private MenuDrawer mMenuDrawer;
	private RelativeLayout mLayoutContent;
	private ExpandableListView mListView;
	private LeftMenuAdapter mAdapter;

	/**
	 * Single slot shared by the connecting dialog and the config-fetch dialog;
	 * dismissProgressDialog dismisses whichever dialog was assigned here last and clears the slot.
	 */
	private ProgressDialog mProgressDialog;
	private Dialog mSearchingDialog;
	/**
	 * Non-null only while a LAN search for this gateway is pending; both the 3-second timeout and
	 * a matching search result clear it, and a non-null value at timeout is what marks the search
	 * as failed.
	 */
	private SearchGateway mCurrSearchingGateway;

	private DataSerializationManager mSerialMgr;

	/**
	 * Created with the activity, so it is bound to the main looper; every Runnable posted here
	 * from bus events runs on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LocalStorage.initContext(this);
		mMenuDrawer = MenuDrawer.attach(this);
		mMenuDrawer.setContentView(R.layout.activity_main);
		mMenuDrawer.setMenuView(R.layout.main_left_menu);
		// Converts 300 dp to pixels, rounding to nearest: at density 2.0 this is 600 + 0.5,
		// truncated to 600 px; at 1.5 it is 450.5, giving 450.
		int px = (int) (300 * getResources().getDisplayMetrics().density + 0.5f);
		mMenuDrawer.setMenuSize(px);

		mLayoutContent = (RelativeLayout) findViewById(R.id.RelativeLayout_Main_Content);

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mMenuDrawer.openMenu(true);
			}
		});

		// Registered before initLeftMenu, which may start connecting to the last host, so the
		// connection and search events that follow reach this activity.
		DataManager.getInstance().getBus().register(this);

		mSerialMgr = new DataSerializationManager(this);
		setBackground();
		initLeftMenu();
		initLocation();
		initContentMenu();

		// Each progress report pushes the 20-second config timeout back, so the dialog closes only
		// after 20 seconds with no progress; onFinished cancels the timeout outright.
		rootConfigGettingInterface = new RootConfigGettingInterface()
		{
			@Override
			public void onGetting(boolean isFinished)
			{
				mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
				mHandler.postDelayed(mPendingCheckGetConfigTimeout, 20 * 1000);
			}

			@Override
			public void onFinished()
			{
				mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
				toastMsg(getString(R.string.get_config_succese));
			}
		};
	}

	/**
	 * Set when the alarm page is opened so that the next onResume resets the alarm icon once,
	 * clearing a red icon from an alarm that arrived meanwhile.
	 */
	private boolean isWarmEntry=false; //是否从警报页面进入的

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);

		if (isWarmEntry) { //从警报页面返回，恢复警报图标正常显示
			isWarmEntry = false;
			ImageView alarmImgView = (ImageView) findViewById(R.id.ImageView_Main_Alarm);
			alarmImgView.setImageResource(R.drawable.arm_normal_icon);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases the location client, stops bus delivery, then ends any gateway search and the
		// open connection, so none of them outlive this screen.
		destroyLocation();

		DataManager.getInstance().getBus().unregister(this);
		ClientManager.getInstance().stopSearchGateway();
		ClientManager.getInstance().shutdown();
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// closed.
		if (mMenuDrawer.isMenuVisible())
		{
			mMenuDrawer.closeMenu(true);
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void setBackground()
	{
		View view = findViewById(R.id.RelativeLayout_Main_Content);
		int resId = getSkinBigResId();
		view.setBackgroundResource(resId);
	}


	private void initLeftMenu()
	{
		TextView tvUserName = (TextView) findViewById(R.id.TextView_Main_UserName);
		tvUserName.setText(AccountKeeper.getLastLoginName(this));

		mListView = (ExpandableListView) findViewById(R.id.ExpandableListView);
		mAdapter = new LeftMenuAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnExpandListClickListener(new LeftMenuAdapter.OnExpandListClickListener()
		{
			@Override
			public void onClickGroup(int groupPosition)
			{
				// Group positions are fixed: 0 hosts, 1 account, 2 skin, 3 logout. With no stored
				// hosts, group 0 opens host management instead of expanding an empty list.
				if (groupPosition == 0)
				{
					if (mAdapter.getHostsCount() == 0)
					{
						Intent intent = new Intent(MainActivity.this, HostManageActivity.class);
						startActivity(intent);
					}
					else
					{
						if (mListView.isGroupExpanded(groupPosition))
						{
							mListView.collapseGroup(groupPosition);
						}
						else
						{
							mListView.expandGroup(groupPosition);
						}
					}
				}
				else if (groupPosition == 1)
				{
					//没有登陆，提示去注册
					if (!AccountKeeper.isLogin(MainActivity.this)) {
						showRegisterDialog();
					}
					else
					{
						Intent intent = new Intent(MainActivity.this, AccountInfoActivity.class);
						startActivity(intent);
					}
				}
				else if (groupPosition == 2)
				{
					Intent intent = new Intent(MainActivity.this, ChangeSkinActivity.class);
					startActivity(intent);
				}
				else if (groupPosition == 3)
				{
					// Logout finishes every activity before starting the splash screen, so the new
					// screen is not finished with them; it also clears the saved password and
					// login flag.
					ActivityManager.getInstance().finishAllActivity();
					AccountKeeper.savePwd(MainActivity.this, "");
					AccountKeeper.setIsLogin(MainActivity.this, false);
					Intent intent = new Intent(MainActivity.this, SplashActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onClickChild(int groupPosition, int childPosition)
			{
				// Choosing a different gateway records its MAC for a later password re-entry and
				// connects. Choosing the already selected one sends only a GetVersion request and
				// opens the config-fetch dialog with the same 20-second timeout.
				SearchGateway gateway = mAdapter.getGateway(groupPosition, childPosition);
				if (gateway != null)
				{
					final SearchGateway selData = mAdapter.getSelectedGateway();
					if (!gateway.isSame(selData))
					{
                        curConnectMac=gateway.getId();
						startToConnect(gateway);
					}
					else
					{
						// The placeholder is swapped for the stored password; for the password
						// 123456 the request becomes <read func="GetVersion" pwd="123456"/>.
						String msg = "<read func=\"GetVersion\" pwd=\"${1}\"/>".replace("${1}", selData.getPwd());
						Logger.d(TAG, "start to getVersion : " + msg);
						ClientManager.getInstance().sendMessage(msg);

						mProgressDialog = UiUtils.buildProgressDialog(MainActivity.this, null, getString(R.string.start_getting_config));
						mHandler.postDelayed(mPendingCheckGetConfigTimeout, 20 * 1000);
					}
				}
			}
		});

		initHostDataList();

		// Auto-reconnect to the last host: curConnectMac is set even when the MAC is no longer in
		// the list, and the saved inner-net flag decides which list the lookup searches.
		String mac = CommSpMgr.getLastConnectedHostMac(this);
		if (!StringUtils.isEmpty(mac))
		{
            curConnectMac = mac;
			SearchGateway g = mAdapter.getGatewayByMac(mac, CommSpMgr.isConnectInnerNet(this));
			if(g!=null)
			{
				startToConnect(g);
			}
		}

		findViewById(R.id.LinearLayout_Main_Setting).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Main_Add_Device).setOnClickListener(this);
	}

	/**
	 * Connects at once when a password is stored. Otherwise it asks for one in a dialog with the
	 * MAC locked, and connects only after the password is saved.
	 */
	private void startToConnect(final SearchGateway gateway)
	{
		if(!StringUtils.isEmpty(gateway.getPwd()))
		{
			if (gateway.isInner())
			{
				connectInnerGateway(gateway);
			}
			else
			{
				mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.connecting_host));
				ClientManager.getInstance().connectOutNet(this, gateway);
			}
		}
		else
		{
			final InputHostInfoDialog dialog = new InputHostInfoDialog(this);
			dialog.setMac(gateway.getId());
			dialog.setMacEditable(false);
			dialog.show();

			dialog.setOnHostInfoConfirmListener(new InputHostInfoDialog.OnHostInfoConfirmListener()
			{
				@Override
				public void onOnfirm(String mac, String pwd)
				{
					// Accepts 6 to 12 characters inclusive; a 5- or 13-character password is
					// rejected with a toast and nothing is saved.
					if (pwd.length() < 6 || pwd.length() > 12)
					{
						UiUtils.toast(MainActivity.this, false, getString(R.string.host_pwd_limit));
						return;
					}

					HostInfoDao hostInfoDao = new HostInfoDao(MainActivity.this);
					int r = hostInfoDao.saveOrUpdate(gateway.getId(), pwd);
					Logger.d(TAG, "modify pwd " + r);
					// A result above zero means the record was stored, so the in-memory gateway
					// gets the same password before connecting; a result of zero or less ends the
					// flow silently.
					if (r > 0)
					{
						gateway.setPwd(pwd);
						if (gateway.isInner())
						{
							connectInnerGateway(gateway);
						}
						else
						{
							mProgressDialog = UiUtils.buildProgressDialog(MainActivity.this, null, getString(R.string.connecting_host));
							ClientManager.getInstance().connectOutNet(MainActivity.this, gateway);
						}
					}
				}
			});
		}
	}

	//对话框提示去注册用户
	private void showRegisterDialog()
	{
		CommMsgDialog dialog=new CommMsgDialog(this);
		dialog.setMsg(getString(R.string.pls_register_user));
		dialog.setBtnLabel(getString(R.string.register),getString(R.string.cancel));
		dialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
			@Override
			public void onClickOk() {
				//去注册
				ActivityManager.getInstance().finishAllActivity();
				AccountKeeper.savePwd(MainActivity.this,"");
				AccountKeeper.setIsLogin(MainActivity.this,false);
				Intent intent=new Intent(MainActivity.this,RegisterActivity.class);
				startActivity(intent);
			}

			@Override
			public void onClickCancel() {

			}
		});
		dialog.show();
	}

	/**
	 * Rebuilds both adapter lists from the database. Outer entries are added only while logged in,
	 * but inner entries are always added as separate copies, so setting the inner flag never
	 * changes the outer objects.
	 */
	private void initHostDataList()
	{
		List<SearchGateway> list = queryLocalHost();
		mAdapter.clearOuter();
		if(AccountKeeper.isLogin(this))
        {
			if (list != null)
			{
				for (SearchGateway gateway : list)
				{
					mAdapter.addOuterGateway(gateway);
				}
			}
		}

		mAdapter.clearInner();
		if (list != null)
		{
			for (SearchGateway gateway : list)
			{
				SearchGateway data = new SearchGateway();
				data.setIsInner(true);
				data.setId(gateway.getId());
				// queryLocalHost sets no IP, so these copies start without an address; the real IP
				// is filled in from the search result before a LAN connect.
				data.setIp(gateway.getIp());
				data.setPwd(gateway.getPwd());
				mAdapter.addInnerGateway(data);
			}
		}
	}

	/**
	 * Returns null both for an empty table and for a query failure, so callers must null-check.
	 * Entries carry only MAC and password and are marked outer.
	 */
	private List<SearchGateway> queryLocalHost()
	{
		HostInfoDao hostInfoDao = new HostInfoDao(this);
		try
		{
			List<LuxconHostInfo> list = hostInfoDao.queryAll();
			if(list!=null&&!list.isEmpty())
			{
				List<SearchGateway> dataList = new ArrayList<>();
				for (LuxconHostInfo h : list)
				{
					SearchGateway gateway = new SearchGateway();
					gateway.setId(h.getMac());
					gateway.setIsInner(false);
					gateway.setPwd(h.getPassword());
					dataList.add(gateway);
				}
				return dataList;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private void connectInnerGateway(SearchGateway gateway)
	{
		// Opens a 3-second search window. If a matching gateway is found first,
		// mCurrSearchingGateway is already null when the timer fires, so only the failure toast is
		// skipped.
		mSearchingDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.searching_host));
		mCurrSearchingGateway = gateway;
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSearchingDialog != null)
				{
					mSearchingDialog.dismiss();
					mSearchingDialog = null;
				}
				if (mCurrSearchingGateway != null)
				{
					UiUtils.toast(MainActivity.this, false, getString(R.string.host_search_fail));
				}
				mCurrSearchingGateway = null;
			}
		}, 3 * 1000);
		ClientManager.getInstance().startSearchGateway(gateway.getId());
	}

	private void initContentMenu()
	{
		//查询天气数据，设置轮播
		mViewPager = (ViewPager) findViewById(R.id.Weather_Banner);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mIndicatorView = (IndicatorView) findViewById(R.id.IndicatorView_Banner);

		mWeatherAdapter = new WeatherAdapter(this);
		mViewPager.setAdapter(mWeatherAdapter);

		LoadWeatherData();

		//初始化主界面的功能按钮单击事件
		findViewById(R.id.ImageView_Main_Scene).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_Monitor).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_Function).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_Area).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_Frequent).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_More).setOnClickListener(this);
		findViewById(R.id.ImageView_Main_Alarm).setOnClickListener(this);
	}

	@Subscribe
	public void onRefreshWeather(RefreshWeatherEvent event)
	{
		Logger.d(TAG, "onRefreshWeather...");
		startLocation();
	}

	//天气轮播功能模块
	private ViewPager mViewPager;
	private IndicatorView mIndicatorView; //轮播指示器
	private WeatherAdapter mWeatherAdapter; //轮播适配器

	private void LoadWeatherData()
	{
		//加载天气数据
		String city = CommSpMgr.getLocLatLong(this);
		// The stored value is the longitude,latitude string saved by the location listener, and it
		// is passed straight to the weather query. With none saved, locating is attempted only
		// when both GPS and network are on.
		if (TextUtils.isEmpty(city))
		{
			if (CommUtils.isGPSOPen(this) && CommUtils.isNetworkConnected(this))
			{
				startLocation(); //开始定位
			}
			else
			{
				toastMsg(R.string.locate_fail);
			}
		}
		else
		{
			new GetWeatherTask().execute(city);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The six function buttons map to ControlActivity page indices 0 through 5, passed as the
		// "index" extra.
		if(v.getId()==R.id.ImageView_Main_Scene)
		{
			jump2ControlActivity(0);
		}
		else if(v.getId()==R.id.ImageView_Main_Monitor)
		{
			jump2ControlActivity(1);
		}
		else if(v.getId()==R.id.ImageView_Main_Function)
		{
			jump2ControlActivity(2);
		}
		else if(v.getId()==R.id.ImageView_Main_Area)
		{
			jump2ControlActivity(3);
		}
		else if(v.getId()==R.id.ImageView_Main_Frequent)
		{
			jump2ControlActivity(4);
		}
		else if(v.getId()==R.id.ImageView_Main_More)
		{
			jump2ControlActivity(5);
		}
		//警报跳转
		else if(v.getId()==R.id.ImageView_Main_Alarm)
		{
			// The icon is reset here and again in onResume when returning, because an alarm event
			// may turn it red while the alarm page is open.
			isWarmEntry=true;
			//刷新警报图标显示
			ImageView imageView=(ImageView)findViewById(R.id.ImageView_Main_Alarm);
			imageView.setImageResource(R.drawable.arm_normal_icon);
			Intent intent=new Intent(this, AlarmActivity.class);
			startActivity(intent);
		}
		//设置跳转进入
		else if(v.getId()==R.id.LinearLayout_Main_Setting)
		{
			Intent intent=new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
		//新增设备跳转
		else if(v.getId()==R.id.LinearLayout_Main_Add_Device)
		{
			Intent intent=new Intent(this, FindDeviceActivity.class);
			startActivity(intent);
		}
	}

	//跳转到控制功能页面
	private void jump2ControlActivity(int viewPagerIndex)
	{
		Intent intent=new Intent(this,ControlActivity.class);
		intent.putExtra("index", viewPagerIndex);
		startActivity(intent);
	}

	private void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// 在主线程关闭进度对话框
	private void postDismissDialog()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProgressDialog();
			}
		});
	}

	@Subscribe
	public void onChangeSkin(ChangeSkinEvent event)
	{
		setBackground();
	}

	@Subscribe
	public void onSearchGatewayReceived(final SearchGateway gate)
	{
		// Bus events may arrive off the main thread, so the match and any dialog changes run via
		// mHandler.
		Logger.d(TAG, "onSearchGatewayReceived: " + gate.toString());

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mCurrSearchingGateway == null)
				{
					return;
				}
				String gateID = gate.getId();
				String curGateID = mCurrSearchingGateway.getId();
				// IDs are compared ignoring case by upper-casing both, so "a1b2" matches "A1B2"; a
				// null ID on either side is simply ignored.
				if(gateID!=null)
				{
					gateID=gateID.toUpperCase();
					if(curGateID!=null)
					{
						curGateID=curGateID.toUpperCase();
						if(gateID.equals(curGateID))
						{
							if (mSearchingDialog != null)
							{
								mSearchingDialog.dismiss();
								mSearchingDialog = null;
							}
							// On a match, the searching dialog is replaced by a connecting dialog.
							// The discovered IP is copied into the pending gateway before the LAN
							// connect, and the pending reference is cleared so the search timeout
							// reports no failure.
							mProgressDialog = UiUtils.buildProgressDialog(MainActivity.this, null, getString(R.string.connecting_host));
							mCurrSearchingGateway.setIp(gate.getIp());
							ClientManager.getInstance().connectInner(mCurrSearchingGateway);
							mCurrSearchingGateway = null;
						}
					}
				}
			}
		});
	}

	@Subscribe
	public void onAddHost(AddHostEvent event)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Adding, deleting and updating a host all rebuild both menu lists on the main
				// thread.
				initHostDataList();
			}
		});
	}

	@Subscribe
	public void onDeleteHostEvent(DeleteHostEvent event)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				initHostDataList();
			}
		});
	}

	@Subscribe
	public void onHostUpdate(HostUpdateEvent event)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				initHostDataList();
			}
		});
	}

    /**
     * MAC of the gateway most recently chosen or auto-reconnected; inputHostPwd stores a
     * re-entered password under this key.
     */
    private String curConnectMac = "";

	@Subscribe
	public void onConnect(final ConnectResult data)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (data != null)
				{
					// On success, the connecting dialog gives way to a config-fetch dialog. The
					// app-wide connection flag is set, and the adapter marks the gateway as
					// selected. On failure the flag is cleared and a toast is shown.
					if (data.isSuccess)
					{
						dismissProgressDialog();
						((OblatixApplication) getApplication()).setNetConnectState(true);
						if (mAdapter != null)
						{
							mAdapter.setSelectedGateway(data.gateway);
						}

						mProgressDialog = UiUtils.buildProgressDialog(MainActivity.this, null, getString(R.string.start_getting_config));
						mHandler.postDelayed(mPendingCheckGetConfigTimeout, 20 * 1000);
					}
					else
					{
						((OblatixApplication) getApplication()).setNetConnectState(false);
						dismissProgressDialog();
						UiUtils.toast(MainActivity.this, false, getString(R.string.connect_host_fail));
					}
				}
			}
		});
	}

	@Subscribe
	public void onPwdErrror(PwdErrResult data)
	{
		// Cancelled at once on the posting thread. Before the password prompt, the client is shut
		// down and the selection cleared, so the next pick of that gateway counts as different and
		// connects again.
		mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				UiUtils.toast(MainActivity.this, false, getString(R.string.host_pwd_error));
                ClientManager.getInstance().shutdown();
                mAdapter.setSelectedGateway(null);
                inputHostPwd();
			}
		});
	}

	/**
	 * Saves the new password under curConnectMac and posts HostUpdateEvent, which this activity
	 * also receives and uses to rebuild the menu lists. It does not reconnect by itself.
	 */
	private void inputHostPwd()
	{
		InputPwdDialog dialog = new InputPwdDialog(this);
		dialog.setmOnInputPwdListener(new InputPwdDialog.OnInputPwdListener()
		{
			@Override
			public void onInput(String pwd)
			{
				HostInfoDao hostInfoDao = new HostInfoDao(MainActivity.this);
				int r = hostInfoDao.saveOrUpdate(curConnectMac, pwd);
				Logger.d("HostSetting", "modify pwd " + r);
				if (r > 0)
				{
					DataManager.getInstance().getBus().post(new HostUpdateEvent());
				}
			}
		});
		dialog.show();
	}

	@Subscribe
	public void dismissDialog(final DismissDialogEvent event)
	{
		// Cancels the config timeout and dismisses the progress dialog through the handler,
		// whatever message the event carries.
		mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);

		postDismissDialog();

		if (event.getMsg() != null)
		{
			// The event comes on the gateway's thread; the toast is shown on the main thread.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					toastMsg(event.getMsg());
				}
			});
		}
	}

	@Subscribe
	public void onReceiveRootConfig(RootConfigInfo data)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				//数据接受完成，移除超时回调
				mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
				postDismissDialog();

				Client client = ClientManager.getInstance().getCurrentClient();
				// The success toast here is shown only for a LAN client; getCurrentClient is
				// expected to return a client once config data arrives.
				if (!client.isOutNet())
				{
					toastMsg(getString(R.string.get_config_succese));
				}
			}
		});
	}

	//接受报警通知
	@Subscribe
	public void onReceiveAlarmEvent(AlarmEvent event)  {
		Logger.d(TAG, "onReceiveSlarmEvent....");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//更新界面
				ImageView imageView=(ImageView)findViewById(R.id.ImageView_Main_Alarm);
				// The icon stays red until the alarm button is clicked or the user returns from
				// the alarm page.
				imageView.setImageResource(R.drawable.arm_red_icon);
			}
		});
	}


	//获取网关配置超时后关闭进度对话框
	Runnable mPendingCheckGetConfigTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			dismissProgressDialog();
		}
	};

    //接收主机配置进度信息
	@Subscribe
	public void onReceiveRootConfigEvent(RootConfigProgressEvent event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Progress text is applied only while a progress dialog is still open; late events
				// after dismissal are dropped.
				if (mProgressDialog != null) {
					mProgressDialog.setMessage(event.progress);
				}
			}
		});
	}

	//---------------------天气轮播 和 定位------------------------
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int page)
		{
			// Keeps the indicator dot in step with the visible weather page.
			mIndicatorView.setSelectedIndex(page);
		}

	};

	//声明AMapLocationListener接口.
	AMapLocationListener locationListener = new AMapLocationListener()
	{
		@Override
		public void onLocationChanged(AMapLocation amapLocation)
		{
			if (amapLocation != null)
			{
				// A fix with a city saves both the city and the "longitude,latitude" string. For
				// example, 116.4 and 39.9 become "116.4,39.9", which is used for weather now and
				// by LoadWeatherData next time. Locating then stops.
				if (!TextUtils.isEmpty(amapLocation.getCity()))
				{
					Logger.d(TAG, amapLocation.getAddress());
					CommSpMgr.setLocCity(MainActivity.this, amapLocation.getCity());
					CommSpMgr.setLocLatLong(MainActivity.this, amapLocation.getLongitude() + "," + amapLocation.getLatitude());
					GetWeatherTask task = new GetWeatherTask();
					task.execute(amapLocation.getLongitude() + "," + amapLocation.getLatitude());
					stopLocation(); //停止定位
				}
				else
				{
					toastMsg("2131691109" + amapLocation.getErrorInfo());
				}

			}
			else
			{
				//定位失败回调
				toastMsg(R.string.weather_locate_fail);
			}
		}

	};

	/**
	 * Uses the application context so the location client does not hold this activity; the
	 * listener set here handles every fix.
	 */
	private void initLocation()
	{
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = getDefaultOption();
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(locationListener);
	}

	private AMapLocationClientOption getDefaultOption()
	{
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// One fix per start, so each weather refresh triggers exactly one location request.
		mOption.setOnceLocation(true);//设置为单次定位
		return mOption;
	}

	//开始定位
	private void startLocation()
	{
		// Reapplies the stored option before each start, so a refresh from RefreshWeatherEvent
		// uses the same single-fix setting.
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	// 停止定位
	private void stopLocation()
	{
		locationClient.stopLocation();
	}

	//销毁定位
	private void destroyLocation()
	{
		// The null check makes repeated calls harmless; afterwards both location fields are null.
		if (null != locationClient)
		{
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	//异步任务，访问天气信息获取API
	class GetWeatherTask extends AsyncTask<String, Void, WeatherResponse>
	{
		@Override
		protected WeatherResponse doInBackground(String... strings)
		{
			return WeatherApi.getWeatherInfo(strings[0]);
		}

		@Override
		protected void onPostExecute(WeatherResponse response)
		{
			super.onPostExecute(response);
			if (response != null)
			{
				// The fetch time is saved for any non-null response, even one with no daily
				// entries, but banner and indicator change only when daily data exists. The
				// indicator gets one dot per day and resets to the first page. A null response is
				// reported as a network error.
				CommSpMgr.setWeatherTime(MainActivity.this, System.currentTimeMillis());
				if (response.getDaily() != null && response.getDaily().size() > 0)
				{
					mWeatherAdapter.setData(response);
					mIndicatorView.setTotaCount(response.getDaily().size());
					mIndicatorView.setSelectedIndex(0);
				}
			}
			else
			{
				toastNetworkErr();
			}
		}
	}
	//---------------------天气轮播 和 定位------------------------
}
