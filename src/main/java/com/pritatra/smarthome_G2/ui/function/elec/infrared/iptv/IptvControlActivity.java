/*
 * Shows an IPTV remote screen and routes each button press to one of two back ends chosen when the
 * screen is created. onCreate runs setupData, setupController, assignViews and setupViews in that
 * order. The controller choice needs the DeviceInfo loaded first, and the views need their
 * listeners and the favorite DAO in place before their state is set. A device whose value is "-1"
 * gets an InfrareConfigController, and any other value gets an IptvController backed by an
 * IptvCmdProvider whose row number is that value. Each handler sends a key constant to the config
 * controller while it is in config state, and otherwise calls the matching IptvController key
 * method if one exists.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareConfigController;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.RoundButnSetView;

public class IptvControlActivity extends BaseActivity {

    /**
     * Device shown on this screen, taken from the intent extra or restored state; its id keys the
     * favorite record and the controller, and its value picks the mode.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * MAC of the last connected host from CommSpMgr; together with the device id it identifies the
     * favorite entry.
     */
    private String mHostId;
    /**
     * After setupController exactly one of mController and mInfrareConfig is non-null, which is
     * why every handler null-checks both.
     */
    private IptvController mController;
    private InfrareConfigController mInfrareConfig;

    private TextView mTvDeviceName;
    private CheckableImageView mCivFavorite;

    private FavoriteDeviceDao mFavDeviceDao;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One handler serves the remote's buttons and the toolbar navigation, dispatching on
            // the view id.
            switch (v.getId()) {
                case R.id.iv_power:
                    // In learning mode mController is null, so a press while mInfrareConfig is not
                    // in config state does nothing; in normal mode mInfrareConfig is null and the
                    // press always reaches the controller.
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_POWER);
                    }else if (mController != null) {
                        mController.keyOfPower();
                    }
                    break;
                case R.id.iv_guide:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_GUIDE);
                    }else if (mController != null) {
                        mController.keyOfGuide();
                    }
                    break;
                // iv_menu shares this branch with iv_ch_down, so pressing menu sends the
                // channel-down key in both modes.
                case R.id.iv_ch_down:
                case R.id.iv_menu:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_CH_DOWN);
                    }else if (mController != null) {
                        mController.keyOfChDown();
                    }
                    break;
                case R.id.iv_back:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_BACK);
                    }else if (mController != null) {
                        mController.keyOfBack();
                    }
                    break;
                case R.id.iv_mute:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_MUTE);
                    }else if (mController != null) {
                        mController.keyOfMute();
                    }
                    break;
                case R.id.iv_ch_up:
                // iv_home shares this branch with iv_ch_up, so pressing home sends the channel-up
                // key in both modes.
                case R.id.iv_home:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_CH_UP);
                    }else if (mController != null) {
                        mController.keyOfChUp();
                    }
                    break;
                case R.id.iv_vol_down:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_VOL_DOWN);
                    }else if (mController != null) {
                        mController.keyOfVolDown();
                    }
                    break;
                case R.id.iv_vol_up:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_VOL_UP);
                    }else if (mController != null) {
                        mController.keyOfVolUp();
                    }
                    break;

                // Number Keys
                case R.id.iv_0:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_0);
                    }else if (mController != null) {
                        mController.keyOfZero();
                    }
                    break;
                case R.id.iv_1:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_1);
                    }else if (mController != null) {
                        mController.keyOfOne();
                    }
                    break;
                case R.id.iv_2:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_2);
                    }else if (mController != null) {
                        mController.keyOfTwo();
                    }
                    break;
                case R.id.iv_3:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_3);
                    }else if (mController != null) {
                        mController.keyOfThree();
                    }
                    break;
                case R.id.iv_4:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_4);
                    }else if (mController != null) {
                        mController.keyOfFour();
                    }
                    break;
                case R.id.iv_5:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_5);
                    }else if (mController != null) {
                        mController.keyOfFive();
                    }
                    break;
                case R.id.iv_6:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_6);
                    }else if (mController != null) {
                        mController.keyOfSix();
                    }
                    break;
                case R.id.iv_7:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_7);
                    }else if (mController != null) {
                        mController.keyOfSeven();
                    }
                    break;
                case R.id.iv_8:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_8);
                    }else if (mController != null) {
                        mController.keyOfEight();
                    }
                    break;
                case R.id.iv_9:
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_KEY_9);
                    }else if (mController != null) {
                        mController.keyOfNine();
                    }
                    break;
                default:
                    // Any other view, e.g. the toolbar navigation button, closes the screen
                    IptvControlActivity.this.finish();
                    break;
            }
        }
    };

    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener =
            new CheckableImageView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
                    switch (aView.getId()) {
                        case R.id.civ_func_favorite:
                            // Checking saves the device as a favorite under the current host, and
                            // unchecking deletes the record with the same device id and host id,
                            // so both calls depend on the same mHostId.
                            if (aIsChecked) {
                                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                            } else {
                                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                            }
                            break;
                        // Play has no learning mode code, so it only reaches a controller that
                        // exists.
                        case R.id.civ_play:
                            // This runs on every check change, so switching the play view on and
                            // switching it off both call keyOfPlay.
                            if (mController != null) {
                                mController.keyOfPlay();
                            }
                            break;
                    }
                }
            };

    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener =
            new RoundButnSetView.OnRoundButnClickListener() {
                // All four arrows and OK send their own indices 19 to 23 in learning mode.
                @Override
                public void onLeftClicked() {
                    // Each round-button callback keeps the same two-mode rule as the click
                    // handler, each with its own IptvKeyData constant.
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_ROUND_LEFT);
                    }else if (mController != null) {
                        mController.keyOfArrowLeft();
                    }
                }

                @Override
                public void onTopClicked() {
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_ROUND_UP);
                    }else if (mController != null) {
                        mController.keyOfArrowUp();
                    }
                }

                @Override
                public void onRightClicked() {
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_ROUND_RIGHT);
                    }else if (mController != null) {
                        mController.keyOfArrowRight();
                    }
                }

                @Override
                public void onBottomClicked() {
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_ROUND_DOW);
                    }else if (mController != null) {
                        mController.keyOfArrowDown();
                    }
                }

                @Override
                public void onCenterClicked() {
                    if(mInfrareConfig!=null && mInfrareConfig.isConfigState()){
                        mInfrareConfig.sendControlCmd(IptvKeyData.KEY_ROUND_OK);
                    }else if (mController != null) {
                        mController.keyOfOk();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_iptv_control);
        // The background is set right after the layout is inflated, since findViewById needs the
        // content view to exist.
        super.findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        setupData(savedInstanceState);
        setupController();
        assignViews();
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same "device_info" key that setupData reads, so a recreated activity
        // shows the same device.
        outState.putParcelable("device_info", mDeviceInfo);
    }

    private void setupData(Bundle savedInstanceState) {
        // The host id is read again on every creation rather than kept in the saved bundle.
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());

        mFavDeviceDao = new FavoriteDeviceDao(this);

        // setupData must run before setupController and setupViews, which both dereference
        // mDeviceInfo.
        Intent tIntent = getIntent();
        mDeviceInfo = tIntent.getParcelableExtra("device_info");

        // Restored state wins over the intent extra: when a bundle exists its "device_info" entry
        // replaces the extra, even if that entry is absent and comes back null.
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    private void setupController() {
        // 值为 "-1" 时进入红外配置模式
        if(mDeviceInfo.getValue().equals("-1")){
            // In learning mode no command provider is created; only the device id goes to
            // InfrareConfigController.
            mInfrareConfig = new InfrareConfigController(this,mDeviceInfo.getId());
        }else {
            mController = new IptvController(this);

            // The factory returns a general provider that is cast here, so a provider of another
            // class would throw ClassCastException.
            IptvCmdProvider tCmdProvider = (IptvCmdProvider)InfraredCmdProviderFactory
                    .getProviderInstance(this, 605);
            if (tCmdProvider != null && mDeviceInfo != null) {
                // The device value is parsed as the row number, so value "12" selects row 12, and
                // a non-numeric value throws NumberFormatException; if the factory returned null,
                // the controller gets neither device id nor provider.
                tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
                mController.setDeviceId(mDeviceInfo.getId());
                mController.setCmdProvider(tCmdProvider);
            }
        }
    }

    private void assignViews() {
        Toolbar tToolBar = (Toolbar) super.findViewById(R.id.Toolbar);
        tToolBar.setNavigationOnClickListener(mOnClickListener);

        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
        // Favorite and play share mOnCheckedChangeListener, which tells them apart by view id.
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

        CheckableImageView tCivPlay = (CheckableImageView) super.findViewById(R.id.civ_play);
        tCivPlay.setOnCheckedChangeListener(mOnCheckedChangeListener);

        View tVwPower = super.findViewById(R.id.iv_power);
        tVwPower.setOnClickListener(mOnClickListener);

        View tVwMute = super.findViewById(R.id.iv_mute);
        tVwMute.setOnClickListener(mOnClickListener);

        View tVwBack = super.findViewById(R.id.iv_back);
        tVwBack.setOnClickListener(mOnClickListener);

        View tVwVolUp = super.findViewById(R.id.iv_vol_up);
        tVwVolUp.setOnClickListener(mOnClickListener);

        View tVwVolDown = super.findViewById(R.id.iv_vol_down);
        tVwVolDown.setOnClickListener(mOnClickListener);

        View tVwMenu = super.findViewById(R.id.iv_menu);
        tVwMenu.setOnClickListener(mOnClickListener);

        View tVwHome = super.findViewById(R.id.iv_home);
        tVwHome.setOnClickListener(mOnClickListener);

        // Arrows and OK come from one RoundButnSetView that has a separate callback for each
        // direction and for the center.
        RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
    }

    private void setupViews() {
        // The favorite toggle starts from whether the DAO holds a record for this device id and
        // host id.
        boolean tIsFavorite = mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId);
        mCivFavorite.setChecked(tIsFavorite, false);

        // The stored name is passed through HexUtil.fromHex before it is shown.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
    }
}
