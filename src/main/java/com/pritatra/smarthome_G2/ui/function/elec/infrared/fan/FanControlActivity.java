/*
 * Fan remote-control screen. It reads a DeviceInfo and routes each key press either to an
 * InfrareConfigController, while the device's codes are being configured, or to a FanController
 * that builds and sends the command. It also keeps the favorite toggle in step with
 * FavoriteDeviceDao. onCreate must run setupData before setupController, since the controller
 * choice and code row come from mDeviceInfo, and assignViews before setupViews, which uses the
 * views it finds. Only one of mInfrareConfig and mController is created, which is why every
 * listener checks both for null.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.fan;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareConfigController;
import com.pritatra.smarthome_G2.view.CheckableImageView;

import java.util.ArrayList;

public class FanControlActivity extends BaseActivity
{
    
    private FanController mController;
    private TextView mTvDeviceName;
    private DeviceInfo mDeviceInfo;
    private CheckableImageView mCivFavorite;
    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * MAC of the last connected host; together with the device id it keys the favorite records.
     */
    private String mHostId;
    /**
     * Holds the low, middle, high and sleep buttons in that order, filled by assignViews and
     * treated as one exclusive group.
     */
    private ArrayList<CheckableImageView> mWindSpeedCivArrayList = new ArrayList<CheckableImageView>(4);
    InfrareConfigController mInfrareConfig;
    /**
     * Handles the four plain buttons and the toolbar navigation; each button case returns, so only
     * other ids fall through to finish.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            switch (aView.getId())
            {
                case R.id.iv_power:
                    // In config state the key id goes to the config controller instead of being
                    // sent as a built fan command.
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_POWER);
                    }
                    else if (mController != null)
                    {
                        // mController is null for a device whose codes are learned, so such a
                        // device that is not in config state ignores the press.
                        mController.keyOfPower();
                    }

                    return;
                case R.id.iv_cool:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_COOL);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfCool();
                    }

                    return;

                case R.id.iv_light:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_LIGHT);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfLight();
                    }

                    return;

                case R.id.iv_shake:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_SHAKE);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfShake();
                    }

                    return;
                default:

                    break;
            }
            // Any other click (the toolbar navigation) closes the screen
           FanControlActivity.this.finish();
        }
    };

    /**
     * A speed button sends its key on every checked-state change, whether it became checked or
     * unchecked, and then clears the rest of the group; the favorite button adds or removes the
     * stored record.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
        {
            int tViewId = aView.getId();
            switch (tViewId)
            {
                case R.id.civ_speed_low:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_SPEED_LOW);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfLowSpeed();
                    }

                    // Unchecks every other speed button, so at most the pressed one remains
                    // checked.
                    updateSpeedButtonGroup(tViewId);
                    break;

                case R.id.civ_speed_middle:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_SPEED_MIDDLE);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfMiddleSpeed();
                    }

                    updateSpeedButtonGroup(tViewId);
                    break;

                case R.id.civ_speed_high:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_SPEED_HIGHT);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfHighSpeed();
                    }

                    updateSpeedButtonGroup(tViewId);
                    break;

                case R.id.civ_speed_sleep:
                    if (null != mInfrareConfig && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(FanKeyData.KEY_SLEEP);
                    }
                    else if (mController != null)
                    {
                        mController.keyOfSleep();
                    }

                    updateSpeedButtonGroup(tViewId);
                    break;
                case R.id.civ_func_favorite:
                    // Checking saves the whole device under the current host; unchecking deletes
                    // by device id and host.
                    if(aIsChecked)
                    {
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo,mHostId);
                    }
                    else
                    {
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(),mHostId);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fan_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        setupData(savedInstanceState);
        setupController();
        assignViews();
        setupViews();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the intent extra, so setupData can restore it when the
        // activity is recreated.
        outState.putParcelable("device_info",mDeviceInfo);
    }
    
    private void setupData(Bundle savedInstanceState)
    {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        // Saved state, when present, overrides the intent extra, so a recreated screen keeps the
        // restored device.
        if(savedInstanceState != null)
        {
            mDeviceInfo = (DeviceInfo) savedInstanceState.getParcelable("device_info");
        }
    }
    
    private void setupController()
    {
        // A value of "-1" means the device's remote codes are still being configured
        if(mDeviceInfo.getValue().equals("-1"))
        {
            mInfrareConfig = new InfrareConfigController(this, mDeviceInfo.getId());
        }
        else 
        {
            // Any other value is a numeric code-table row, for example "12" gives row 12 through
            // setCmdRowNumber; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            mController = new FanController(this);
            // The factory result for 606 is cast to FanCmdProvider; when it is null, the
            // controller is left without a provider or device id.
            FanCmdProvider tCmdProvider = (FanCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this,
                        606);
                if (null != tCmdProvider && null != mDeviceInfo)
                {
                    tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
                    mController.setDeviceId(mDeviceInfo.getId());
                    mController.setCmdProvider(tCmdProvider);
                }
        }
        
    }
    
    private void assignViews()
    {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        CheckableImageView tCivLowSpeed, tCivMiddleSpeed, tCivHighSpeed, tCivSleep;
        // The navigation click carries no button id, so it reaches the default case and finishes
        // the activity.
        mToolbar.setNavigationOnClickListener(mOnClickListener);
        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        View mBtnTitleEdit = super.findViewById(R.id.bt_title_edit);
        mBtnTitleEdit.setVisibility(View.GONE);
        
        mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_cool).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_light).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_shake).setOnClickListener(mOnClickListener);
        
        tCivLowSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_low);
        tCivLowSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tCivMiddleSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_middle);
        tCivMiddleSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tCivHighSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_high);
        tCivHighSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tCivSleep = (CheckableImageView) super.findViewById(R.id.civ_speed_sleep);
        tCivSleep.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mWindSpeedCivArrayList.add(tCivLowSpeed);
        mWindSpeedCivArrayList.add(tCivMiddleSpeed);
        mWindSpeedCivArrayList.add(tCivHighSpeed);
        mWindSpeedCivArrayList.add(tCivSleep);
        // The switch enables or disables all four speed buttons together and sends no command
        // itself.
        SwitchButton tWindSpeedToggle = (SwitchButton) super.findViewById(R.id.sb_wind_speed_toggle);
        tWindSpeedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                for(CheckableImageView tCiv:mWindSpeedCivArrayList)
                {
                    tCiv.setEnabled(isChecked);
                }
            }
        });
    }
    
    private void setupViews()
    {
        // Initial favorite state is read from the database for this device and host.
        mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
        // The stored name is hex-encoded text and is decoded before display.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
    }
    
    /**
     * checkedId is the view id of the button that just changed; every other button in the group is
     * set unchecked.
     */
    private void updateSpeedButtonGroup(int checkedId)
    {
        for(CheckableImageView tCiv:mWindSpeedCivArrayList)
        {
            if(tCiv.getId() != checkedId)
            {
                tCiv.setChecked(false,false);
            }
        }
    }
}
