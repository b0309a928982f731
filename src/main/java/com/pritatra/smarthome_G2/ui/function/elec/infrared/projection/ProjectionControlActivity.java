/*
 * Projector remote page that works in one of two modes, picked from the device value. A value of
 * "-1" builds an InfrareConfigController for learning codes. Any other value builds a
 * ProjectionController backed by the type-601 command provider, with that value as its row number.
 * Each button handler first sends the key constant to the learning controller while it is in
 * config state, and otherwise calls the matching ProjectionController method; in each mode only
 * one of the two fields is set and the other stays null. The device info comes from the intent or
 * the saved state and must be loaded before the controller and views are set up.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.projection;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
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

/**
 * 投影仪红外控制页面
 * 
 */
public class ProjectionControlActivity extends BaseActivity
{

    /**
     * 红外学习配置控制，设备值为 "-1" 时使用
     */
    InfrareConfigController mInfrareConfig;
    /**
     * 控制类
     */
    private ProjectionController mController;

    /**
     * 设备名称
     */
    private TextView mTvDeviceName;

    /**
     * 焦距、图片、音量调节模式切换按钮
     */
    private RadioGroup mRgZoomModel;

    /**
     * 收藏按钮
     */
    private CheckableImageView mCivFavorite;

    /**
     * 设备信息
     */
    private DeviceInfo mDeviceInfo;

    /**
     * 主机ID
     */
    private String mHostId;

    /**
     * 收藏 数据库
     */
    private FavoriteDeviceDao mFavDeviceDao;

    /**
     * Shared by all single buttons and the toolbar navigation button. Each case that checks
     * learning mode breaks right after sending, so the normal command is not also sent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            switch (aView.getId())
            {
                case R.id.iv_auto/** 自动同步 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_AUTO);
                        break;
                    }

                    // In learning mode outside config state, mController is null, so this click
                    // sends nothing.
                    if (mController != null) mController.setAuto();
                    break;

                case R.id.iv_back/** 返回 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_BACK);
                        break;
                    }

                    if (mController != null) mController.back();
                    break;
                // The plus and minus buttons depend on the radio group selection, so they go to
                // helpers instead of one fixed command.
                case R.id.iv_max/** 音量+或图片+或焦距+ */
                :
                    onMaxButnClicked();
                    break;
                case R.id.iv_menu/** 设置 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_MENU);
                        break;
                    }

                    if (mController != null) mController.showMenu();
                    break;
                case R.id.iv_mini/** 音量-或图片-或焦距- */
                :
                    onMiniButnClicked();
                    break;
                case R.id.iv_mute/** 静音 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_MUTE);
                        break;
                    }

                    if (mController != null) mController.setMute();
                    break;
                case R.id.iv_pause/** 暂停 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_PAUSE);
                        break;
                    }

                    if (mController != null) mController.setPause();
                    break;
                case R.id.iv_pc/** 电脑 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_PC);
                        break;
                    }

                    if (mController != null) mController.setSourceToComputer();
                    break;
                case R.id.iv_source/** 输入源 */
                :
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_SOURCE);
                        break;
                    }

                    if (mController != null) mController.showSourceMenu();
                    break;
                case R.id.iv_video:/** 视频源 */
                    if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                    {
                        mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_VIDEO);
                        break;
                    }

                    if (mController != null) mController.setSourceToVideo();
                    break;
                // Ids without a case end here. The toolbar navigation button shares this listener,
                // so unless its id matches a case, pressing it closes the page.
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * The favorite check state is mirrored into the database under the current host id. The power
     * toggle passes the new checked state to the controller when one exists.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
        {
            switch (aView.getId())
            {
                case R.id.civ_func_favorite:
                    if (aIsChecked)
                    {
                        // Saving and deleting both pass mHostId, so the favorite state is tracked
                        // per host as well as per device.
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                    }
                    else
                    {
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                    }
                    break;
                case R.id.civ_power:
                    if (mController != null)
                    {
                        // In learning mode mController is null, so power changes send nothing, not
                        // even to the learning controller.
                        mController.togglePower(aIsChecked);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 圆形按钮集触摸事件
     */
    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener()
    {
        // Same two-way rule as the single buttons, written as if/else-if instead of break.
        @Override
        public void onLeftClicked()
        {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState())
            {
                mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_ROUND_LEFT);
            }
            else if (mController != null)
            {
                mController.left();
            }

        }

        @Override
        public void onTopClicked()
        {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState())
            {
                mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_ROUND_UP);
            }
            else if (mController != null)
            {
                mController.up();
            }
        }

        @Override
        public void onRightClicked()
        {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState())
            {
                mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_ROUND_RIGHT);
            }
            else if (mController != null)
            {
                mController.right();
            }

        }

        @Override
        public void onBottomClicked()
        {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState())
            {
                // KEY_ROUND_DOW is the round pad's bottom key; in normal mode the same press calls
                // mController.down().
                mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_ROUND_DOW);
            }
            else if (mController != null)
            {
                mController.down();
            }
        }

        @Override
        public void onCenterClicked()
        {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState())
            {
                mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_ROUND_OK);
            }
            else if (mController != null)
            {
                mController.ok();
            }

        }
    };

    /**
     * The order matters. setupData loads mDeviceInfo, which setupController and setupViews read,
     * and assignViews must find the views before setupViews fills them.
     */
    @Override
    protected void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);

        super.setContentView(R.layout.activity_projection_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

        setupData(aSavedInstanceState);
        setupController();
        assignViews();
        setupViews();
    }

    /**
     * Saving the device info lets setupData restore it after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle aOutState)
    {
        super.onSaveInstanceState(aOutState);
        aOutState.putParcelable("device_info", mDeviceInfo);
    }

    private void setupData(Bundle aSavedInstanceState)
    {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);

        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        // The saved bundle takes precedence over the intent. Because onSaveInstanceState always
        // writes this key, a recreated activity gets the same device back.
        if (aSavedInstanceState != null)
        {
            mDeviceInfo = aSavedInstanceState.getParcelable("device_info");
        }
    }

    private void setupController()
    {
        // getValue() is called directly, so a missing device info or value throws
        // NullPointerException here. The value is either the learning marker "-1" or a row number.
        if (mDeviceInfo.getValue().equals("-1"))
        {
            mInfrareConfig = new InfrareConfigController(this, mDeviceInfo.getId());
        }
        else
        {
            mController = new ProjectionController(this);
            // The factory result is cast to ProjectionCmdProvider, so id 601 must yield that type
            // or the cast throws. A null result leaves mController without a provider or device
            // id.
            ProjectionCmdProvider tCmdProvider = (ProjectionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 601);
            if (tCmdProvider != null && mDeviceInfo != null)
            {
                // Integer.valueOf throws NumberFormatException for a value that is not a decimal
                // integer. For example, "12" is passed as 12 to setCmdRowNumber.
                tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
                mController.setDeviceId(mDeviceInfo.getId());
                mController.setCmdProvider(tCmdProvider);
            }
        }
    }

    private void assignViews()
    {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(mOnClickListener);

        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);

        mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

        CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power);
        tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);

        super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_pc).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_video).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_source).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_auto).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_pause).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_mini).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_max).setOnClickListener(mOnClickListener);

        // Kept in a field because the plus and minus helpers read its current selection on every
        // click.
        mRgZoomModel = (RadioGroup) super.findViewById(R.id.rg_zoom_model);

        RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv_projection);
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);

    }

    private void setupViews()
    {
        // The favorite icon starts from the database state for this device under the current host.
        mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
        // The stored name is hex text, decoded with HexUtil.fromHex before display.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
    }

    private void onMiniButnClicked()
    {
        // With no radio button checked, getCheckedRadioButtonId returns -1, no case matches and
        // the click sends nothing. With focus checked in normal mode, the click calls foucsDown.
        switch (mRgZoomModel.getCheckedRadioButtonId())
        {
            case R.id.rb_zoom_model_focus:/** 焦距 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_FOUSE_MINI);
                    break;
                }

                if (mController != null) mController.foucsDown();
                break;
            case R.id.rb_zoom_model_pictures:/** 图片 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_PIC_MINI);
                    break;
                }
                if (mController != null) mController.pictureDown();
                break;
            case R.id.rb_zoom_model_volume:/** 音量 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_VOL_MINI);
                    break;
                }
                if (mController != null) mController.volumeDown();
                break;
        }
    }

    /**
     * Mirrors onMiniButnClicked with the plus keys: focus, picture or volume up, depending on the
     * checked radio button.
     */
    private void onMaxButnClicked()
    {
        switch (mRgZoomModel.getCheckedRadioButtonId())
        {
            case R.id.rb_zoom_model_focus:/** 焦距 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_FOUSE_MAX);
                    break;
                }

                if (mController != null) mController.foucsUp();
                break;
            case R.id.rb_zoom_model_pictures:/** 图片 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_PIC_MAX);
                    break;
                }
                if (mController != null) mController.pictureUp();
                break;
            case R.id.rb_zoom_model_volume:/** 音量 */
                if (mInfrareConfig != null && mInfrareConfig.isConfigState())
                {
                    mInfrareConfig.sendControlCmd(ProjectionKeyData.KEY_VOL_MAX);
                    break;
                }
                if (mController != null) mController.volumeUp();
                break;
        }
    }
}
