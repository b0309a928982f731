/*
 * Drives a remote control screen for one central air conditioner: button presses become controller
 * commands, and state reports arriving over the Otto bus are written back into the views. onCreate
 * loads the device from the launch intent or saved state, binds views and listeners, then shows
 * the favorite flag and decoded name. Each resume registers for bus events and asks the unit for
 * its current state, and each pause unregisters again. The mode views and the fan views each
 * behave as a single-choice group, kept that way both by the check listener and by the state
 * handler. Set point and timer live in fields, are clamped locally and are sent as absolute
 * values, not steps.
 */
package com.pritatra.smarthome_G2.ui.function.elec.center_air_condition;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.transparent.CenterConditionalInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class CenterConditionControlActivity extends BaseActivity {

    /**
     * Device being controlled; its id filters incoming state reports and keys favorite records,
     * and it is written in onSaveInstanceState under the same key setupData reads back.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * MAC of the last connected host from shared preferences; paired with the device id for every
     * favorite lookup, save and delete.
     */
    private String mHostId;
    private FavoriteDeviceDao mFavDeviceDao;

    private CenterConditionController mController;

    private CheckableImageView mCivPower;
    private CheckableImageView mCivFavorite;
    private CheckableImageView mCivModelCool;
    private CheckableImageView mCivModelHot;
    private CheckableImageView mCivModelWind;
    private CheckableImageView mCivModelDry;
    private CheckableImageView mCivModelAuto;
    private CheckableImageView mCivWindLow;
    private CheckableImageView mCivWindMiddle;
    private CheckableImageView mCivWindHigh;

    private TextView mTvTemp;
    private TextView mTvTime;
    private TextView mTvDeviceName;

    /**
     * Set point last shown or sent; starts at 20 and the buttons keep it in 17..32, but state
     * reports overwrite it with the device's raw, unclamped value.
     */
    private int mCurrentTemp = 20;
    /**
     * Timer hours; starts at 2, the buttons keep it in 1..24, and state reports never change it.
     */
    private int mCurrentTime = 2;

    /**
     * Mode views forming one single-choice group; four views are added (dry, cool, hot, wind)
     * despite the capacity of 5.
     */
    private ArrayList<CheckableImageView> mModelArrayList = new ArrayList<>(5);
    /**
     * Fan views forming one single-choice group; the view named model auto belongs here and stands
     * for automatic fan speed.
     */
    private ArrayList<CheckableImageView> mWindArrayList = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_condition_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        // Order matters: setupData creates the controller, DAO and device before assignViews and
        // setupViews use them.
        setupData(savedInstanceState);
        assignViews();
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("device_info", mDeviceInfo);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering before the request lets the reply to requestCurrentState reach
        // onStateInfoResponse.
        DataManager.getInstance().getBus().register(this);
        mController.requestCurrentState();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Once unregistered, reports are no longer delivered, so a paused screen keeps its last
        // shown state until the next resume requests it again.
        DataManager.getInstance().getBus().unregister(this);
    }

    private void setupData(Bundle savedInstanceState)
    {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        // The controller is bound to the id from the launch intent; the saved copy read below
        // replaces mDeviceInfo only afterwards and is then used for report filtering and
        // favorites.
        mController = new CenterConditionController(this,mDeviceInfo.getId());
        if (savedInstanceState != null)
        {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    private void assignViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The navigation click goes to mOnClickListener, where an id outside the handled cases
        // falls to the default branch and closes the screen.
        toolbar.setNavigationOnClickListener(mOnClickListener);

        View ivSetting = findViewById(R.id.iv_func_setting);
        ivSetting.setOnClickListener(mOnClickListener);


        mCivPower = (CheckableImageView) findViewById(R.id.civ_power);
        mCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);


        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);




        mTvTemp = (TextView) super.findViewById(R.id.tv_temp);
        // Shows the initial 20 before any state report arrives; the timer text is only set once a
        // timer button is pressed.
        setTempText(mCurrentTemp);

        mTvTime = (TextView) super.findViewById(R.id.tv_time);



        super.findViewById(R.id.iv_temp_max).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_temp_min).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_time_max).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_time_min).setOnClickListener(mOnClickListener);

        mCivModelDry = (CheckableImageView) super.findViewById(R.id.civ_model_dry);
        mModelArrayList.add(mCivModelDry);

        mCivModelCool = (CheckableImageView) super.findViewById(R.id.civ_model_cool);
        mModelArrayList.add(mCivModelCool);

        mCivModelHot = (CheckableImageView) super.findViewById(R.id.civ_model_hot);
        mModelArrayList.add(mCivModelHot);

        mCivModelWind = (CheckableImageView) super.findViewById(R.id.civ_model_wind);
        mModelArrayList.add(mCivModelWind);


        // Listeners are attached only after the group list is filled, since the listener's group
        // handling walks these lists.
        for (CheckableImageView tView : mModelArrayList) {
            tView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        mCivModelAuto = (CheckableImageView) super.findViewById(R.id.civ_model_auto);
        mWindArrayList.add(mCivModelAuto);

        mCivWindLow = (CheckableImageView) super.findViewById(R.id.civ_wind_low);
        mWindArrayList.add(mCivWindLow);

        mCivWindMiddle = (CheckableImageView) super.findViewById(R.id.civ_wind_middle);
        mWindArrayList.add(mCivWindMiddle);

        mCivWindHigh = (CheckableImageView) super.findViewById(R.id.civ_wind_high);
        mWindArrayList.add(mCivWindHigh);

        for (CheckableImageView tView : mWindArrayList) {
            tView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }

    /**
     * Clamping here changes only the text, not mCurrentTemp or any value already sent. After
     * clamping every value has two digits, so span [2,3) always covers exactly the trailing mark;
     * e.g. 25 gives "25。" with only the mark raised.
     */
    private void setTempText(int aTemp) {

        if(aTemp < 17) {
            aTemp = 17;
        }
        if(aTemp > 32) {
            aTemp = 32;
        }

        SpannableString tSpan = new SpannableString(aTemp + "。");
        tSpan.setSpan(new SuperscriptSpan(),2,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTemp.setText(tSpan);
    }

    private void setupViews()
    {
        // The stored favorite state is applied with false as the second argument, the same form
        // the check listener uses when it re-checks a view.
        mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
        // The stored device name is hex text and is decoded for display.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View aView) {

            switch (aView.getId()) {
                case R.id.iv_func_setting:
                    mController.requestCurrentState();
                    break;

                case R.id.iv_temp_max:

                    // Set-point buttons act only in hot or cool mode; in wind or dry mode a press
                    // changes nothing and sends nothing. The new absolute value goes out, e.g. 31
                    // becomes 32 and 32 is sent; at 32 another press clamps back and still sends
                    // 32.
                    if(mCivModelHot.isChecked()) {
                        ++mCurrentTemp;
                        if(mCurrentTemp > 32) {
                            mCurrentTemp = 32;
                        }

                        mController.keyOfHotTempUp(mCurrentTemp);
                        setTempText(mCurrentTemp);
                    } else if(mCivModelCool.isChecked()) {
                        ++mCurrentTemp;
                        if(mCurrentTemp > 32) {
                            mCurrentTemp = 32;
                        }

                        mController.keyOfCoolTempUp(mCurrentTemp);
                        setTempText(mCurrentTemp);

                    }

                    break;


                case R.id.iv_temp_min:

                    // Mirror of the up case with a floor of 17: from 17 a press computes 16,
                    // clamps to 17 and still sends 17.
                    if(mCivModelHot.isChecked()) {
                        --mCurrentTemp;
                        if(mCurrentTemp < 17) {
                            mCurrentTemp = 17;
                        }

                        mController.keyOfHotTempDown(mCurrentTemp);

                        setTempText(mCurrentTemp);
                    } else if(mCivModelCool.isChecked()) {
                        --mCurrentTemp;
                        if(mCurrentTemp < 17) {
                            mCurrentTemp = 17;
                        }

                        mController.keyOfCoolTempDown(mCurrentTemp);
                        setTempText(mCurrentTemp);
                    }

                    break;

                case R.id.iv_time_max:
                        // Timer buttons work in every mode; e.g. at 24 a press computes 25, clamps
                        // to 24 and sends 24.
                        ++mCurrentTime;

                        if(mCurrentTime > 24) {
                            mCurrentTime = 24;
                        }
                        mController.keyOfTimeUp(mCurrentTime);

                        mTvTime.setText(String.valueOf(mCurrentTime));
                    break;
                case R.id.iv_time_min:
                        --mCurrentTime;
                        if(mCurrentTime < 1) {
                            mCurrentTime = 1;
                        }

                        mController.keyOfTimeDown(mCurrentTime);
                        mTvTime.setText(String.valueOf(mCurrentTime));
                    break;

                default:
                    // Any unhandled id closes the screen, which is how the toolbar navigation
                    // button exits.
                    finish();
                    break;
            }
        }
    };

    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {

            int tViewId = aView.getId();
            switch (tViewId) {
                case R.id.civ_power:
                    // Power state follows the view: checking sends power on, unchecking sends
                    // power off.
                    if (aIsChecked) {
                        mController.keyOfPowerOn();
                    } else {
                        mController.keyOfPowerOff();
                    }

                    break;

                case R.id.civ_func_favorite:
                    if (aIsChecked) {
                        // Favorites are stored per device and host, so the same device under
                        // another host is a separate record.
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                    } else {
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                    }
                    break;

                case R.id.civ_model_cool:
                case R.id.civ_model_dry:
                case R.id.civ_model_hot:
                case R.id.civ_model_wind:

                    // A newly checked mode goes to onModelSelected, which clears the others; an
                    // attempt to uncheck the active mode is reverted, so taps only move the
                    // selection.
                    if(aIsChecked) {
                        onModelSelected(tViewId);
                    } else {
                        //始终保持有一个选项被选中
                        aView.setChecked(true,false);
                    }

                    break;


                case R.id.civ_model_auto:
                case R.id.civ_wind_high:
                case R.id.civ_wind_low:
                case R.id.civ_wind_middle:

                    // Same single-choice handling as the mode group, applied to the fan group
                    // including the auto view.
                    if(aIsChecked) {
                        onWindSelected(tViewId);
                    } else {
                        //始终保持有一个选项被选中
                        aView.setChecked(true, false);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Unchecks every other mode view first, then sends the command for the chosen one; only the
     * four mode ids are routed here from the check listener.
     */
    private void onModelSelected(int aSelectedViewId) {

        for (CheckableImageView tView : mModelArrayList) {
            if (tView.getId() != aSelectedViewId) {
                tView.setChecked(false,false);
            }

        }

        switch (aSelectedViewId) {

            case R.id.civ_model_cool:
                mController.keyOfModelCool();
                break;

            case R.id.civ_model_dry:
                mController.keyOfModelDry();
                break;

            case R.id.civ_model_hot:
                mController.keyOfModelHot();
                break;

            case R.id.civ_model_wind:
                mController.keyOfModelWind();
                break;

            default:
                break;
        }
    }

    /**
     * Unchecks every other fan view, then sends the fan command; the auto view maps to automatic
     * fan speed, not to a mode.
     */
    private void onWindSelected(int aSelectedViewId) {


        for (CheckableImageView tView : mWindArrayList) {
            if (tView.getId() != aSelectedViewId) {
                tView.setChecked(false,false);
            }

        }

        switch (aSelectedViewId) {
            case R.id.civ_model_auto:
                mController.keyOfWindAuto();
                break;

            case R.id.civ_wind_high:
                mController.keyOfWindHigh();
                break;

            case R.id.civ_wind_low:
                mController.keyOfWindLow();
                break;

            case R.id.civ_wind_middle:
                mController.keyOfWindMiddle();
                break;

            default:
                break;
        }
    }

    /**
     * Otto delivers this only while registered between onResume and onPause; the work is posted to
     * the UI thread because it changes views.
     */
    @Subscribe
    public void onStateInfoResponse(final CenterConditionalInfo aInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports without a device id, or for a different device, are dropped before any
                // view changes.
                if (aInfo.getDeviceId() == null) {
                    return;
                }

                if (!aInfo.getDeviceId().equals(mDeviceInfo.getId())) {
                    return;
                }

                // Only 0 and 1 change the power view; other values leave it as it is.
                switch (aInfo.mPowerValue) {
                    case 0:
                        mCivPower.setChecked(false, false);
                        break;
                    case 1:
                        mCivPower.setChecked(true, false);
                        break;

                    default:
                        break;

                }

                // Mode values outside 0 to 3 match no case and leave the mode views untouched.
                switch (aInfo.getModel()) {
                    //制冷
                    case 0:
                        mCivModelCool.setChecked(true, false);


                        mCivModelWind.setChecked(false, false);
                        mCivModelHot.setChecked(false, false);
                        mCivModelDry.setChecked(false, false);

                        break;

                    //制热
                    case 1:
                        mCivModelHot.setChecked(true, false);

                        mCivModelWind.setChecked(false, false);
                        mCivModelCool.setChecked(false, false);
                        mCivModelDry.setChecked(false, false);
                        break;

                    //送风
                    case 2:
                        mCivModelWind.setChecked(true, false);

                        mCivModelHot.setChecked(false, false);
                        mCivModelCool.setChecked(false, false);
                        mCivModelDry.setChecked(false, false);
                        break;

                    //除湿
                    case 3:
                        mCivModelDry.setChecked(true, false);


                        mCivModelWind.setChecked(false, false);
                        mCivModelCool.setChecked(false, false);
                        mCivModelHot.setChecked(false, false);
                        break;

                }

                // Any mode other than cool (0) or heat (1), including dry and unknown values,
                // takes the wind set point. The raw value is stored: a report of 16 displays 17,
                // but mCurrentTemp stays 16, so the next up press sends 17.
                if(aInfo.getModel() == 0) {
                    mCurrentTemp = aInfo.mCoolTempValue;
                } else if(aInfo.getModel() == 1) {
                    mCurrentTemp = aInfo.mHotTempValue;
                } else {
                    mCurrentTemp = aInfo.mWindTempValue;

                }

                setTempText(mCurrentTemp);

                // Values 0 to 3 select low, middle, high and automatic fan; any other value leaves
                // the fan views unchanged.
                switch (aInfo.getWindSpeed()) {
                    //低风
                    case 0:
                        mCivWindLow.setChecked(true, false);

                        mCivWindMiddle.setChecked(false, false);
                        mCivWindHigh.setChecked(false, false);
                        mCivModelAuto.setChecked(false, false);

                        break;

                    //中风
                    case 1:
                        mCivWindMiddle.setChecked(true, false);

                        mCivWindLow.setChecked(false, false);
                        mCivWindHigh.setChecked(false, false);
                        mCivModelAuto.setChecked(false, false);
                        break;

                    //高风
                    case 2:
                        mCivWindHigh.setChecked(true, false);

                        mCivWindLow.setChecked(false, false);
                        mCivWindMiddle.setChecked(false, false);
                        mCivModelAuto.setChecked(false, false);
                        break;

                    //自动
                    case 3:
                        mCivModelAuto.setChecked(true, false);


                        mCivWindLow.setChecked(false, false);
                        mCivWindMiddle.setChecked(false, false);
                        mCivWindHigh.setChecked(false, false);
                        break;

                }
            }
        });
    }
}
