/*
 * Screen that controls one curtain or blind device: it loads the device from the intent or saved
 * state, picks the matching CurtainView and wires the open, pause and close buttons. Each button
 * first sends a SetDeviceValue command through ClientManager. Only when that send reports success
 * does it animate the view through CurtainController and record the code in the device info. The
 * view's progress callback mirrors the animation onto a 0 to 100 SeekBar, and the favorite toggle
 * stores or removes the device for the last connected host.
 */
package com.pritatra.smarthome_G2.ui.function.elec.curtain;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.view.CheckableImageView;

/**
 * 窗帘控制界面
 */
public class CurtainCtrlActivity extends BaseActivity {

    /**
     * Written to the instance state, so the last code recorded by a click survives re-creation.
     */
    private DeviceInfo mDeviceInfo;             //设备信息

    private FavoriteDeviceDao mFavDeviceDao;    //收藏设备数据访问对象

    private String mHostId;                     //设备的主机Mac地址

    private CheckableImageView mCivFavorite;    //收藏按钮
    private TextView mTvDeviceName;             //设备名称显示文本

    protected CurtainView mCurtainView;         //窗帘视图

    private CurtainController mCurtainController;   //窗帘控制器

    private SeekBar mSbCurtainProgress;         //窗帘进度SeekBar

    /**
     * Close sends 102, open 103 and pause 101; a failed send leaves the animation and stored value
     * untouched. Any other view, such as the toolbar navigation button registered in assignViews,
     * reaches the default branch and finishes the screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tResult;
            switch (v.getId()) {
                case R.id.iv_curtain_close:
                    tResult = sendMessage(102);
                    if(tResult) {
                        mCurtainController.close();
                        mDeviceInfo.setValue("102");
                    }
                    break;
                case R.id.iv_curtain_open:
                    tResult = sendMessage(103);
                    if(tResult) {
                        mCurtainController.open();
                        mDeviceInfo.setValue("103");
                    }
                    break;
                case R.id.iv_curtain_pause:
                    tResult = sendMessage(101);
                    if(tResult) {
                        mCurtainController.pause();
                        mDeviceInfo.setValue("101");
                    }
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Both save and delete pass the host MAC along with the device, so the favorite state is tied
     * to the last connected host.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckableImageView imageView, boolean isChecked) {
            if(imageView.getId() == R.id.civ_func_favorite) {
                if(isChecked) {
                    mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                } else {
                    mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                }
            }
        }
    };

    private CurtainProgressListener mCurtainProgressListener = new CurtainProgressListener() {
        @Override
        public void onProgressChanged(float progress) {
            // Truncates the 0 to 1 progress to a whole percent, e.g. 0.376 becomes 37, matching
            // the bar's max of 100.
            int p = (int) (progress * 100);
            mSbCurtainProgress.setProgress(p);
        }
    };

    /**
     * All three callbacks are empty, so dragging the bar does not move the curtain or send a
     * command.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work and unregistered in onDestroy, pairing the bus
        // registration with this activity's lifetime.
        DataManager.getInstance().getBus().register(this);
        setContentView(R.layout.activity_vertical_jalousie_ctrl);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        // setupData must run before assignViews, which reads the device type, and assignViews
        // before setupViews, which uses the views it finds.
        setupData(savedInstanceState);
        assignViews();
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("device_info", mDeviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    /**
     * 设置数据
     * @param savedInstanceState    重启动Activity时的上一次的有效状态
     */
    private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        // A saved bundle overrides the intent extra, so after re-creation the device info carries
        // the value set by the last successful click.
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        if(savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * 获取界面元素
     */
    private void assignViews() {
        Toolbar tToolbar = (Toolbar) findViewById(R.id.Toolbar);
        tToolbar.setNavigationOnClickListener(mOnClickListener);
        mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);

        findViewById(R.id.iv_curtain_open).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_curtain_pause).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_curtain_close).setOnClickListener(mOnClickListener);

        // The view found by jv_window_curtain is cast to JalousieView; device type 411 selects it,
        // any other type selects the other view, and the one not chosen is hidden.
        CurtainView verticalCurtainView = (JalousieView) findViewById(R.id.jv_window_curtain);
        CurtainView horizontalCurtainView = (CurtainView) findViewById(R.id.hcv_window_curtain);
        if("411".equals(mDeviceInfo.getType())) { //若设备为百叶窗(411)，则显示百叶窗的CurtainView
            horizontalCurtainView.setVisibility(View.GONE);
            mCurtainView = verticalCurtainView;
        } else {    //若设备非百叶窗，则显示窗帘的CurtainView
            verticalCurtainView.setVisibility(View.GONE);
            mCurtainView = horizontalCurtainView;
        }
        mCurtainView.setVisibility(View.VISIBLE);
        mCurtainView.setProgressListener(mCurtainProgressListener);
        mCurtainController = new CurtainController(mCurtainView);

        mSbCurtainProgress = (SeekBar) findViewById(R.id.sb_curtain_progress);
        mSbCurtainProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSbCurtainProgress.setMax(100);
        // Seeds the bar from the chosen view's starting progress before any animation, e.g. a
        // JalousieView starting at 0.5 gives 50.
        mSbCurtainProgress.setProgress((int) (mCurtainView.getProgress() * 100));
    }

    /**
     * 设置界面元素
     */
    private void setupViews() {
        // The favorite toggle starts from whether a record exists for this device and host.
        mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
    }

    /**
     * 发送控制消息
     * @param value 控制码
     * @return      true，成功；false，失败
     */
    private boolean sendMessage(int value) {
        // The placeholders are replaced by plain text substitution; e.g. device id A1 and value
        // 103 give <write func="SetDeviceValue" deviceid="A1" value="103" />.
        final String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
                .replace("${1}", mDeviceInfo.getId())
                .replace("${2}", "" + value);
        // This boolean decides whether the click handlers go on to animate and record the value.
        return ClientManager.getInstance().sendMessage(this, msg);
    }

}
