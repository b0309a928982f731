/*
 * Runs a brightness-only control screen for one light, with a seek bar, down and up step buttons,
 * a percent label and one of eight level images. The device value is read as a decimal integer,
 * and anything that cannot be parsed shows as 0. Each user change goes through displayProgress and
 * then sendMessage, which writes SetDeviceValue with the level as decimal text. Incoming values
 * come from the Otto bus subscriber, registered from onCreate to onDestroy, or from the
 * deviceInfoInterface callback, and both redraw the view from mDeviceInfo.
 */
package com.pritatra.smarthome_G2.ui.function.light;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

public class AdjustLightControlActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    private static final String TAG = "AdjustLightControlActivity";

    /**
     * The device comes from the intent extra, or from saved state when the activity is recreated.
     * Its id filters incoming values and is put into each command.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Created on the main thread, so runnables posted from bus events update views on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    private ImageView mImgLight;
    private SeekBar mSeekBar;
    private TextView mTvLightValue;

    private ImageView mImgFav;
    private FavoriteDeviceDao mFavDeviceDao;
    private boolean mIsFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_light_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        
        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
        if (savedInstanceState != null) {
            // The saved copy takes precedence, so values received before recreation are kept.
            mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
        }
        
        mFavDeviceDao = new FavoriteDeviceDao(this);
        DataManager.getInstance().getBus().register(this);

        initTitle();
        // This must follow the DAO creation and the device lookup, because initContentViews reads
        // both.
        initContentViews();
        
        deviceInfoInterface = new DeviceInfoInterface() {
			@Override
			public void onValueChanged(DeviceValueInfo deviceValueInfo) {
				
				System.out.println("onValueChanged");
				
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
	                mDeviceInfo.setValue(deviceValueInfo.getValue());
	                
	                // Starts at 0, so a null or non-numeric value is caught and shown as 0
	                // percent.
	                int value = 0;
	                try {
	                	value = Integer.valueOf(mDeviceInfo.getValue());
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                displayProgress(value);
	            }
			}
		};
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar tb = (Toolbar) findViewById(R.id.Toolbar);
        tb.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
        View editButton = tb.findViewById(R.id.Button_Title_Edit);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
    }

    private void initContentViews() {
        TextView tvName = (TextView) findViewById(R.id.TextView_Light_Name);
        tvName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

        findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
        mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
        mImgFav.setOnClickListener(this);
        // 根据当前是否已收藏显示收藏icon状态
        String hostMac = CommSpMgr.getLastConnectedHostMac(this);
        mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMac);
        if (mIsFav) {
            mImgFav.setImageResource(R.drawable.favorite_selected);
        } else {
            mImgFav.setImageResource(R.drawable.favorite_unselected);
        }

        mImgLight = (ImageView) findViewById(R.id.ImageView_Light_Photo);
        mSeekBar = (SeekBar) findViewById(R.id.SeekBar_Light);
        mTvLightValue = (TextView) findViewById(R.id.TextView_Light_Value);

        findViewById(R.id.ImageView_Light_Down).setOnClickListener(this);
        findViewById(R.id.ImageView_Light_Up).setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	Logger.d(TAG, "onStopTrackingTouch---");
            	int progress = mSeekBar.getProgress();
            	// Refreshes the label and image for the release position before sending that same
            	// level.
            	displayProgress(progress);
            	sendMessage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	
            }
        });

        // Sets the first display from the stored value, using the same fallback to 0 when parsing
        // fails.
        int value = 0;
        try {
        	value = Integer.valueOf(mDeviceInfo.getValue());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        displayProgress(value);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ImageView_Func_Setting) {
            // the setting button has no action here
        } else if (view.getId() == R.id.ImageView_Func_Favorite) {
            mIsFav = !mIsFav;
            mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);
            String hostMac = CommSpMgr.getLastConnectedHostMac(this);
            if (mIsFav) {
                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMac);
            } else {
                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMac);
            }
        } else if (view.getId() == R.id.ImageView_Light_Down) {
            // The down button does nothing at 0, and the up button does nothing at 100, so a step
            // never leaves the 0 to 100 percent range.
            if (mSeekBar.getProgress() == 0) {
                return;
            }
            int progress = mSeekBar.getProgress();
            progress--;
            mSeekBar.setProgress(progress);
            // The progress is read back from the seek bar after setProgress, which clamps to its
            // maximum, so the clamped value is what is shown and sent.
            displayProgress(mSeekBar.getProgress());
            sendMessage(mSeekBar.getProgress());
        } else if (view.getId() == R.id.ImageView_Light_Up) {
            if (mSeekBar.getProgress() == 100) {
                return;
            }
            int progress = mSeekBar.getProgress();
            progress++;
            mSeekBar.setProgress(progress);
            displayProgress(mSeekBar.getProgress());
            sendMessage(mSeekBar.getProgress());
        }
    }

    /**
     * Sends the level as plain decimal text. For example, progress 37 becomes value="37".
     */
    private void sendMessage(final int progress) {
    	final String cmd = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
							.replace("${1}", mDeviceInfo.getId())
							.replace("${2}", "" + progress);
    	boolean result = ClientManager.getInstance().sendMessage(this, cmd);
    	if(result) {
    		Logger.d(TAG, "change light");
    	}
	}

    /**
     * Picks one of eight images in steps of 14. Zero uses level 0, 1 to 14 use level 1, and so on;
     * 50 falls in the 43 to 56 band, giving adjust_light_4, and anything over 84 uses level 7.
     */
    private void displayProgress(int progress) {
        mTvLightValue.setText(progress + "%");
        mSeekBar.setProgress(progress);
        if (progress == 0) {
            mImgLight.setImageResource(R.drawable.adjust_light_0);
        } else if (progress <= 14) {
            mImgLight.setImageResource(R.drawable.adjust_light_1);
        } else if (progress <= 28) {
            mImgLight.setImageResource(R.drawable.adjust_light_2);
        } else if (progress <= 42) {
            mImgLight.setImageResource(R.drawable.adjust_light_3);
        } else if (progress <= 56) {
            mImgLight.setImageResource(R.drawable.adjust_light_4);
        } else if (progress <= 70) {
            mImgLight.setImageResource(R.drawable.adjust_light_5);
        } else if (progress <= 84) {
            mImgLight.setImageResource(R.drawable.adjust_light_6);
        } else {
            mImgLight.setImageResource(R.drawable.adjust_light_7);
        }
    }

    /**
     * Otto calls this on the posting thread. The parse and redraw are posted to mHandler so they
     * run on the UI thread.
     */
    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
                    mDeviceInfo.setValue(deviceValueInfo.getValue());
                    
                    int value = 0;
                    try {
                    	value = Integer.valueOf(mDeviceInfo.getValue());
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                    displayProgress(value);
                }
            }

        });
    }
}
