/*
 * Hosts six tabbed content screens under a bottom toolbar and switches between them. The starting
 * tab comes from the launching intent, or from the saved instance state when the activity is
 * recreated. Existing tab fragments are looked up by tag, and each toolbar click runs a single
 * fragment transaction that hides every other tab and adds or shows the chosen one. mIndex records
 * the visible tab. It is saved on state loss and used to ignore a click on the tab already shown.
 * Device value callbacks are forwarded to the favorite and function fragments once they exist.
 */
package com.pritatra.smarthome_G2.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.area.AreaMainFragment;
import com.pritatra.smarthome_G2.ui.favorite.FavoriteMainFragment;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.pritatra.smarthome_G2.ui.function.FunctionMainFragment;
import com.pritatra.smarthome_G2.ui.monitor.MonitorMainFragment;
import com.pritatra.smarthome_G2.ui.more.MoreMainFragment;
import com.pritatra.smarthome_G2.ui.scene.SceneMainFragment;

public class ControlActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the intent extra key and as the saved-state key. Its value is a tab index from
	 * 0 to 5, in the order used by onClick.
	 */
	public static final String EXTRA_KEY_INDEX = "index";
	
	/**
	 * Each fragment is added under one of these tags, so onCreate can find it again with
	 * findFragmentByTag after the activity is recreated.
	 */
	private static final String TAG_SCENE = "scene";
	private static final String TAG_MONITOR = "monitor";
	private static final String TAG_FUNC = "func";
	private static final String TAG_AREA = "area";
	private static final String TAG_FAVORITE = "favorite";
	private static final String TAG_MORE = "more";
	
	/**
	 * Starts at -1 so the first changeTab call is never skipped. For example, changeTab(0) at
	 * startup passes the check because -1 != 0.
	 */
	private int mIndex = -1;
	/**
	 * Both arrays are indexed by tab number in the same order as the click branches. One holds the
	 * toolbar icons and the other the highlighted image for each tab.
	 */
	private ImageView[] mImgToolBarAr;
	private int[] mImgWorkOnResArr;
	
	private SceneMainFragment mSceneFragment;
	private MonitorMainFragment mMonitorFragment;
	private FunctionMainFragment mFunctionFragment;
	private AreaMainFragment mAreaFragment;
	private FavoriteMainFragment mFavoriteFragment;
	private MoreMainFragment mMoreFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(this.getSkinBigResId());
		
		Intent intent = getIntent();
		int index = intent.getIntExtra(EXTRA_KEY_INDEX, 0);
		
		// The saved index, when present, overrides the intent extra, so a recreated activity
		// reopens the tab the user last saw.
		if(savedInstanceState != null) {//fragment可能已被系统回收
			index = savedInstanceState.getInt(EXTRA_KEY_INDEX);
		}
		
		// Fragments restored by the system are reattached to these fields here. changeTab can then
		// show them instead of adding duplicates. Tags that are not found leave the field null,
		// and that fragment is created lazily later.
		FragmentManager fm = getSupportFragmentManager();
		mSceneFragment = (SceneMainFragment)fm.findFragmentByTag(TAG_SCENE);
		mMonitorFragment = (MonitorMainFragment)fm.findFragmentByTag(TAG_MONITOR);
		mFunctionFragment = (FunctionMainFragment)fm.findFragmentByTag(TAG_FUNC);
		mAreaFragment  = (AreaMainFragment)fm.findFragmentByTag(TAG_AREA);
		mFavoriteFragment = (FavoriteMainFragment)fm.findFragmentByTag(TAG_FAVORITE);
		mMoreFragment = (MoreMainFragment)fm.findFragmentByTag(TAG_MORE);
		
		// Must run before changeTab, which dereferences mImgToolBarAr.
		initBottomToolBar();
		
		// The index is not range-checked. A value outside 0..5 fails when changeTab indexes the
		// icon arrays.
		changeTab(index);
		
		// Each device value is passed only to the fragments already created. A null check guards
		// each target.
		deviceInfoInterface = new DeviceInfoInterface(){

			@Override
			public void onValueChanged(DeviceValueInfo deviceValueInfo) {
				System.out.println("onValueChanged");
				if (mFavoriteFragment != null) {
					mFavoriteFragment.onReceivedDeviceValue(deviceValueInfo);
				}
				// mFunctionFragment is null until tab 2 has been opened, so a value arriving
				// earlier is not passed to it.
				if (mFunctionFragment != null) {
					mFunctionFragment.onDeviceValueReceived(deviceValueInfo);
				}
			}
			
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mIndex is always set by this point because onCreate calls changeTab.
		outState.putInt(EXTRA_KEY_INDEX, mIndex);
	}

	/**
	 * 初始化底部导航菜单
	 */
	private void initBottomToolBar() {
		findViewById(R.id.LinearLayout_Control_Scene).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Control_Monitor).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Control_Function).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Control_Area).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Control_Frequent).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Control_More).setOnClickListener(this);
		
		mImgToolBarAr = new ImageView[6];
		mImgToolBarAr[0] = (ImageView)findViewById(R.id.ImageView_Control_Scene); 
		mImgToolBarAr[1] = (ImageView)findViewById(R.id.ImageView_Control_Monitor);
		mImgToolBarAr[2] = (ImageView)findViewById(R.id.ImageView_Control_Function);
		mImgToolBarAr[3] = (ImageView)findViewById(R.id.ImageView_Control_Area);
		mImgToolBarAr[4] = (ImageView)findViewById(R.id.ImageView_Control_Frequent);
		mImgToolBarAr[5] = (ImageView)findViewById(R.id.ImageView_Control_More);
		
		mImgWorkOnResArr = new int[6];
		mImgWorkOnResArr[0] = R.drawable.action_on_work_icon;
		mImgWorkOnResArr[1] = R.drawable.monitoring_on_work_icon;
		mImgWorkOnResArr[2] = R.drawable.function_on_work_icon; 
		mImgWorkOnResArr[3] = R.drawable.area_on_work_icon;
		mImgWorkOnResArr[4] = R.drawable.favorite_pressed_icon;
		mImgWorkOnResArr[5] = R.drawable.more_on_work_icon;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.LinearLayout_Control_Scene) {
			changeTab(0);
		} else if(v.getId() == R.id.LinearLayout_Control_Monitor) {
			changeTab(1);
		} else if(v.getId() == R.id.LinearLayout_Control_Function) {
			changeTab(2);
		} else if(v.getId() == R.id.LinearLayout_Control_Area) {
			changeTab(3);
		} else if(v.getId() == R.id.LinearLayout_Control_Frequent) {
			changeTab(4);
		} else if(v.getId() == R.id.LinearLayout_Control_More) {
			changeTab(5);
		}
	}
	
	/**
	 * 改变Tab
	 * @param index
	 */
	private void changeTab(int index) {
		// Reselecting the current tab does nothing and starts no transaction.
		if(mIndex == index)
			return;
		
		// Resets every icon to its normal image first, so that only the selected tab is
		// highlighted afterwards.
		mImgToolBarAr[0].setImageResource(R.drawable.action_orignal_icon);
		mImgToolBarAr[1].setImageResource(R.drawable.monitoring_orignal_icon);
		mImgToolBarAr[2].setImageResource(R.drawable.function_orignal_icon);
		mImgToolBarAr[3].setImageResource(R.drawable.area_orignal_icon);
		mImgToolBarAr[4].setImageResource(R.drawable.favorite_default_icon);
		mImgToolBarAr[5].setImageResource(R.drawable.more_orignal_icon);
		mImgToolBarAr[index].setImageResource(mImgWorkOnResArr[index]);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Hiding and showing happen in one transaction, so the user never sees two tabs at once or
		// none at all.
		hideTabFragments(ft, index);
		addOrShowTabFragment(ft, index);
		
		// Commits even if the state has already been saved. mIndex is updated only after the
		// commit has been requested.
		ft.commitAllowingStateLoss();
		mIndex = index;
	}
	
	/**
	 * 隐藏无关Fragment
	 * @param ft
	 * @param exclusiveIndex
	 */
	private void hideTabFragments(FragmentTransaction ft, int exclusiveIndex) {
		// A null check skips any tab that has never been opened, since it has no fragment to hide.
		if(exclusiveIndex != 0 && mSceneFragment != null) {
			ft.hide(mSceneFragment);
		}
		
		if(exclusiveIndex != 1 && mMonitorFragment != null) {
			ft.hide(mMonitorFragment);
		}
		
		if(exclusiveIndex != 2 && mFunctionFragment != null) {
			ft.hide(mFunctionFragment);
		}
		
		if(exclusiveIndex != 3 && mAreaFragment != null) {
			ft.hide(mAreaFragment);
		}
		
		if(exclusiveIndex != 4 && mFavoriteFragment != null) {
			ft.hide(mFavoriteFragment);
		}
		
		if(exclusiveIndex != 5 && mMoreFragment != null) {
			ft.hide(mMoreFragment);
		}
	}
	
	/**
	 * 新添或显示Fragment
	 * @param ft
	 * @param index
	 */
	private void addOrShowTabFragment(FragmentTransaction ft, int index) {
		// A tab's fragment is created and added under its tag on its first visit. Later visits
		// only show the existing instance, so each tab keeps its state while hidden.
		if(index == 0) {
			if(mSceneFragment == null) {
				mSceneFragment = new SceneMainFragment();
				ft.add(R.id.FrameLayout_Content, mSceneFragment, TAG_SCENE);
			} else {
				ft.show(mSceneFragment);
			}
		} else if(index == 1) {
			if(mMonitorFragment == null) {
				mMonitorFragment = new MonitorMainFragment();
				ft.add(R.id.FrameLayout_Content, mMonitorFragment, TAG_MONITOR);
			} else {
				ft.show(mMonitorFragment);
			}
		} else if(index == 2) {
			if(mFunctionFragment == null) {
				mFunctionFragment = new FunctionMainFragment();
				ft.add(R.id.FrameLayout_Content, mFunctionFragment, TAG_FUNC);
			} else {
				ft.show(mFunctionFragment);
			}
		} else if(index == 3) {
			if(mAreaFragment == null) {
				mAreaFragment = new AreaMainFragment();
				ft.add(R.id.FrameLayout_Content, mAreaFragment, TAG_AREA);
			} else {
				ft.show(mAreaFragment);
			}
		} else if(index == 4) {
			if(mFavoriteFragment == null) {
				mFavoriteFragment = new FavoriteMainFragment();
				ft.add(R.id.FrameLayout_Content, mFavoriteFragment, TAG_FAVORITE);
			} else {
				ft.show(mFavoriteFragment);
			}
		} else if(index == 5) {
			if(mMoreFragment == null) {
				mMoreFragment = new MoreMainFragment();
				ft.add(R.id.FrameLayout_Content, mMoreFragment, TAG_MORE);
			} else {
				ft.show(mMoreFragment);
			}
		}
	}
}
