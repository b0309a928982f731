/*
 * Shows one relay device's name, on/off picture and favorite mark, and lets the user switch the
 * relay and mark the device as a favorite. The device comes from the intent extra, or from the
 * saved bundle after recreation, and onSaveInstanceState writes it back under the same key. Live
 * updates arrive through the event bus, registered in onCreate and unregistered in onDestroy, and
 * through a DeviceInfoInterface callback. Both copy value and state into mDeviceInfo and call
 * displayState, as a successful switch command also does.
 */
package com.pritatra.smarthome_G2.ui.function.elec;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.squareup.otto.Subscribe;

/**
 * 继电器控制界面
 * 
 */
public class RelayActivity extends BaseActivity implements View.OnClickListener{
    
    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    
    private FavoriteDeviceDao mFavDeviceDao;
    
    /**
     * Created with the activity, so posted work runs on that thread. Bus events are routed through
     * it before they touch views.
     */
    private Handler mHandler = new Handler();
    
    private TextView mTvDeviceName;
    
    private ImageView mImgFav, mImgState, mImgSwitchBtn;
    
    /**
     * Single source for what is shown; displayState reads only its value.
     */
    private DeviceInfo mDeviceInfo;
    
    /**
     * Mirrors whether the favorites table holds this device for the last connected host.
     */
    private boolean mIsFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        
        //获取设备信息数据
        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
        // A saved bundle takes priority over the intent, so updates received before recreation are
        // kept.
        if(savedInstanceState != null){
            mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
        }
        mFavDeviceDao = new FavoriteDeviceDao(this);
        
        //1、注册事件总线
        DataManager.getInstance().getBus().register(this);
        
        //2、初始化标题
        initTitle();
        
        //3、初始化内容界面
        initContentViews();

        // Unlike the bus handler, this callback updates views directly without posting, and it
        // ignores values for other devices.
        deviceInfoInterface = new DeviceInfoInterface() {
            @Override
            public void onValueChanged(DeviceValueInfo deviceValueInfo) {
                System.out.println("onValueChanged");
                if(mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())){
                    mDeviceInfo.setValue(deviceValueInfo.getValue());
                    mDeviceInfo.setState(deviceValueInfo.getState());
                    
                    displayState();
                }
            }
        };

    }
    
    @Override
    protected void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        pOutState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销事件总线
        DataManager.getInstance().getBus().unregister(this);
    }
    
    /**
     * 初始化标题
     * 
     */
    private void initTitle(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    
    /**
     * 初始化界面
     * 
     */
    private void initContentViews(){
        mTvDeviceName = (TextView) findViewById(R.id.TextView_Security_Name);
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        
        findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
        
        mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
        mImgState = (ImageView) findViewById(R.id.ImageView_Relay_State);
        mImgSwitchBtn = (ImageView) findViewById(R.id.ImageView_Relay_Switch);
        
        mImgFav.setOnClickListener(this);
        mImgSwitchBtn.setOnClickListener(this);
        
        String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
        // Favorites are keyed by device id together with the last connected host's MAC. The same
        // device id can therefore be a favorite under one host and not under another.
        mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);
        if(mIsFav){
            mImgFav.setImageResource(R.drawable.favorite_selected);
        }
        else{
            mImgFav.setImageResource(R.drawable.favorite_unselected);
        }
        
        displayState();
    }
    
    /**
     * 更新设备状态
     * 
     */
    private void displayState(){
        String value = mDeviceInfo.getValue();
        // Only "1" counts as on; null, empty or any other value shows off.
        if("1".equals(value)){
            mImgSwitchBtn.setImageResource(R.drawable.relay_on_button);
            mImgState.setImageResource(R.drawable.relay_on);
        }
        else{
            mImgSwitchBtn.setImageResource(R.drawable.relay_off_button);
            mImgState.setImageResource(R.drawable.relay_off);
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ImageView_Func_Setting){
            
        }
        else if(v.getId() == R.id.ImageView_Func_Favorite){
            // The flag and icon flip first, then the table is written to match.
            mIsFav = !mIsFav;
            mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);
            String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
            if(mIsFav){
                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMacId);
            }
            else{
                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMacId);
            }
        }
        else if(v.getId() == R.id.ImageView_Relay_Switch){
            String strValue = mDeviceInfo.getValue();
            // Sends the opposite of the current value: "1" sends 0, and anything else sends 1.
            if("1".equals(strValue)){
                sendMessage(0);
            }
            else{
                sendMessage(1);
            }
        }
    }
    
    private void sendMessage(int pValue){
        String command = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
        command = command.replace("${1}", mDeviceInfo.getId());
        command = command.replace("${2}", pValue + "");
        // The shown state changes only when sendMessage returns true, so a failed send leaves the
        // old state on screen. A later bus event for this device overwrites this locally set
        // value.
        if(ClientManager.getInstance().sendMessage(RelayActivity.this, command)){
            
            mDeviceInfo.setValue(pValue + "");
            displayState();
        }
    }
    
    /**
     * 收到设备数据
     * 
     * @param deviceValueInfo
     */
    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        // Bus events may be delivered on another thread, so the view update is posted to the
        // activity's handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())){
                    mDeviceInfo.setValue(deviceValueInfo.getValue());
                    mDeviceInfo.setState(deviceValueInfo.getState());
                    
                    displayState();
                }
            }
        });
    }
}
