/*
 * Runs a control screen for one color light, with a color picker, a luminance seek bar, three mode
 * buttons and a favorite toggle. When the picker is released or the seek bar is let go,
 * sendMessage packs the luminance and the color into eight hex digits and sends them through
 * ClientManager as a SetColor write. Incoming device values come from the Otto bus subscriber or
 * from the deviceInfoInterface callback. Both store the value in mDeviceInfo and move the seek bar
 * to the first byte of an eight-digit value. initSeekBar must create mProgressDrawable before
 * changeSeekBarBg recolors its first layer.
 */
package com.pritatra.smarthome_G2.ui.function.light;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.pritatra.smarthome_G2.view.ColorPickView;
import com.squareup.otto.Subscribe;

public class AdjustColorControlActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    private static final String TAG = "AdjustColorControlActivity";

    /**
     * Holds the device this screen controls. Its id decides which incoming values apply, and it is
     * put into every command sent.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper. Bus
     * events are reposted here so that view updates run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private ColorPickView mColorPickView;
    private SeekBar mSeekBar;

    private ImageView mImgFav;
    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * Tracks whether the favorite table holds this device for the last connected host. A click
     * flips it before the database write.
     */
    private boolean mIsFav = false;

    /**
     * The seek bar's two layers: a gradient background whose right end follows the picked color,
     * and a transparent clip layer used as the progress.
     */
    private LayerDrawable mProgressDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_color_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        
        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
        // When the activity is recreated, the saved copy replaces the intent extra, so values
        // received earlier are kept.
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
        }
        
        mFavDeviceDao = new FavoriteDeviceDao(this);
        // The registration lasts until onDestroy, so onReceivedDeviceValue only receives events
        // while the activity exists.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        // This must follow the assignments above, because initContentViews reads mDeviceInfo and
        // mFavDeviceDao.
        initContentViews();
        
        // Its body uses mSeekBar, which initContentViews has already set by this point.
        deviceInfoInterface = new DeviceInfoInterface() {
			@Override
			public void onValueChanged(DeviceValueInfo deviceValueInfo) {
				
				System.out.println("onValueChanged");
				
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
					String value = deviceValueInfo.getValue();
					mDeviceInfo.setValue(value);
					
					// Only an eight-digit value is parsed, the same shape sendMessage produces.
					// For example, "64ff8000" gives "64", which becomes progress 100. Any other
					// length only updates mDeviceInfo.
					if (value != null && value.length() == 8) {
						
						//亮度
						String luminanceStr = value.substring(0, 2);
						try {
							int luminance = Integer.parseInt(luminanceStr, 16);
							mSeekBar.setProgress(luminance);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the device together with any value received since the screen opened.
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
        // The stored name goes through HexUtil.fromHex before it is shown.
        tvName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

        findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
        mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
        mImgFav.setOnClickListener(this);
        // 根据当前是否已收藏显示收藏icon状态
        String hostMac = CommSpMgr.getLastConnectedHostMac(this);
        // Favorites are keyed by device id plus the last connected host MAC, so the same device
        // under another host is tracked separately.
        mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMac);
        if (mIsFav) {
            mImgFav.setImageResource(R.drawable.favorite_selected);
        } else {
            mImgFav.setImageResource(R.drawable.favorite_unselected);
        }
        
        mColorPickView = (ColorPickView)findViewById(R.id.ColorPickView_Light);
        // onColorChange only recolors the seek bar. Only afterColorChange sends a command, which
        // pairs the color with the current seek bar progress.
        mColorPickView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			
			@Override
			public void onColorChange(int color) {
				Logger.d(TAG, "on color change ..." + color + "/" + Integer.toHexString(color));
				changeSeekBarBg(color);
			}
			
			@Override
			public void afterColorChange(int color) {
				String sColor = Integer.toHexString(color);
				Logger.d(TAG, "after color change ..." + color + "/" + sColor);
				changeSeekBarBg(color);
				
				//发送颜色-值
				sendMessage(mSeekBar.getProgress(), color);
			}
			
		});
        final ImageView iv_single = (ImageView)findViewById(R.id.ImageView_Light_Single_Color);
        final ImageView iv_change = (ImageView)findViewById(R.id.ImageView_Light_Change_Color);
        final ImageView iv_blink = (ImageView)findViewById(R.id.ImageView_Light_Blink_Color);
        iv_single.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        iv_blink.setOnClickListener(this);
        
        // Each touch listener swaps the icon on press and release. Returning false leaves the
        // event unconsumed, so onClick still runs and sends the mode command.
        iv_single.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        switch (action) {
		               case MotionEvent.ACTION_DOWN:
		            	   iv_single.setImageResource(R.drawable.single_color_original_icon);
		                   break;
		               case MotionEvent.ACTION_UP:
		            	   iv_single.setImageResource(R.drawable.single_color_on_work_icon);
		                   break;
		         }
		         return false;
			}
		});
        
        iv_change.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        switch (action) {
		               case MotionEvent.ACTION_DOWN:
		            	   iv_change.setImageResource(R.drawable.change_color_original_icon);
		                   break;
		               case MotionEvent.ACTION_UP:
		            	   iv_change.setImageResource(R.drawable.change_color_on_work_icon);
		                   break;
		         }
		         return false;
			}
		});
        
        iv_blink.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        switch (action) {
		               case MotionEvent.ACTION_DOWN:
		            	   iv_blink.setImageResource(R.drawable.blink_original_icon);
		                   break;
		               case MotionEvent.ACTION_UP:
		            	   iv_blink.setImageResource(R.drawable.blink_on_work_icon);
		                   break;
		         }
		         return false;
			}
		});
        
        mSeekBar = (SeekBar)findViewById(R.id.SeekBar_Light);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, the seek bar sends its progress with the picker's last color, so
				// both controls always send a combined luminance and color value.
				sendMessage(mSeekBar.getProgress(), mColorPickView.getLastColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
        // Both calls need mSeekBar, which is found just above. displayCurrState then sets the
        // progress the stored value gives.
        initSeekBar();
        //set view to current state
        displayCurrState();
    }

    private void displayCurrState() {
    	// The stored value is hex, as in onValueChanged. Only an eight-digit value sets the seek
    	// bar, using its top byte as luminance.
    	final String vStr = mDeviceInfo.getValue();
    	Logger.d(TAG, "light color : " + vStr);
    	// A null value leaves the seek bar at its layout default.
    	if(vStr != null) {
    		try {
    			// A non-hex value throws NumberFormatException. That exception is caught below, and
    			// the seek bar keeps its default.
    			final String hexColor = vStr;
    			Logger.d(TAG, "light color hex :" + hexColor);
    			if(hexColor.length() == 8) {
    				final String luminanceStr = hexColor.substring(0, 2);
    				int luminance = Integer.valueOf(luminanceStr, 16);
    				Logger.d(TAG, "light color luminance = " + luminance);
    				mSeekBar.setProgress(luminance);
    			}
    		} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * The ids background and progress on the two layers are how the SeekBar finds which layer to
     * draw as the track and which as the fill.
     */
    private void initSeekBar() {
    	// Decide what drawables to use in the LayerDrawable
        Drawable[] layers = new Drawable[2];

        // The first layer is a gradient drawable (non-loading progress)

        int[] colors = new int[] { Color.WHITE, Color.BLACK };

        GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        backgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float density = getResources().getDisplayMetrics().density;
        
        // The corner radius is 5dp converted to pixels. For example, density 2.0 gives a 10px
        // radius. The stroke is 1px grey.
        backgroundGradient.setCornerRadius((int) (5 * density));
        
        backgroundGradient.setShape(GradientDrawable.RECTANGLE);
        backgroundGradient.setStroke(1, 0xff999999);

        // The progress layer wraps a transparent drawable, so the gradient shows across the whole
        // bar whatever the progress.
        ClipDrawable progressDrawable = new ClipDrawable(getResources().getDrawable(R.drawable.transparent),
                Gravity.CENTER, ClipDrawable.HORIZONTAL);
        
        layers[0] = backgroundGradient;
        layers[1] = progressDrawable;
        mProgressDrawable = new LayerDrawable(layers);
        mProgressDrawable.setId(0, android.R.id.background);
        mProgressDrawable.setId(1, android.R.id.progress);
        mSeekBar.setProgressDrawable(mProgressDrawable);
	}

    /**
     * Redraws the track as a white-to-color gradient. On API 16 and later,
     * GradientDrawable.setColors changes the existing layer in place. On older builds, a new
     * gradient with the same shape, radius and stroke replaces the background layer by id.
     */
    private void changeSeekBarBg(int color) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		int[] colors = new int[]{Color.WHITE, color};
    		((GradientDrawable)mProgressDrawable.getDrawable(0)).setColors(colors);
    		mSeekBar.invalidate();
		} else {
			int[] colors = new int[] { Color.WHITE, color };
			GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
	        backgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	        float density = getResources().getDisplayMetrics().density;
	        backgroundGradient.setCornerRadius((int) (5 * density));
	        backgroundGradient.setShape(GradientDrawable.RECTANGLE);
	        backgroundGradient.setStroke(1, 0xff999999);
	        mProgressDrawable.setDrawableByLayerId(android.R.id.background, backgroundGradient);
	        mSeekBar.invalidate();
		}
	}

	@Override
    public void onClick(View view) {
        if (view.getId() == R.id.ImageView_Func_Setting) {
            // the setting button has no action here
        } else if (view.getId() == R.id.ImageView_Func_Favorite) {
            // The flag and icon change before the database call. Saving or deleting follows the
            // new state, keyed to the current host MAC.
            mIsFav = !mIsFav;
            mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);
            String hostMac = CommSpMgr.getLastConnectedHostMac(this);
            if (mIsFav) {
                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMac);
            } else {
                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMac);
            }
        }else if (view.getId() == R.id.ImageView_Light_Single_Color) {
        	// The single, change and blink buttons each send SetDeviceValue with a fixed value of
        	// 2, 3 or 4. The device id is inserted into the attribute as it stands.
        	final String cmd = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
					.replace("${1}", mDeviceInfo.getId())
					.replace("${2}", "2");
			ClientManager.getInstance().sendMessage(this, cmd);
		}else if (view.getId() == R.id.ImageView_Light_Change_Color) {
			final String cmd = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
					.replace("${1}", mDeviceInfo.getId())
					.replace("${2}", "3");
			ClientManager.getInstance().sendMessage(this, cmd);
		}else if (view.getId() == R.id.ImageView_Light_Blink_Color) {
			final String cmd = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
					.replace("${1}", mDeviceInfo.getId())
					.replace("${2}", "4");
			ClientManager.getInstance().sendMessage(this, cmd);
		}
    }
    
    /**
     * Builds the eight-digit color field: two hex digits of luminance, then six of color. The
     * luminance is left-padded with zeros, or cut to its last two digits. The color's top byte is
     * dropped, or short values are padded. For example, luminance 4 and color 0xff77ff33 give "04"
     * plus "77ff33", which is "0477ff33". Luminance 256 gives "100", which is cut to "00".
     */
    private void sendMessage(int luminance, int color) {
    	final StringBuffer buf = new StringBuffer();
    	final String sLuminance = Integer.toHexString(luminance);
    	final String sColor = Integer.toHexString(color);
    	Logger.d(TAG, "luminance : " + sLuminance);
    	Logger.d(TAG, "color:" + sColor);
    	
    	//0x04
    	if(sLuminance.length() > 2) {
    		final String temp = sLuminance.substring(sLuminance.length() - 2, sLuminance.length());
    		buf.append(temp);
    	} else {
    		int count = 2 - sLuminance.length();
    		for (int i = 0; i < count; i++) {
				buf.append("0");
			}
    		buf.append(sLuminance);
    	}
    	
    	//0x77ff33,去掉前面一个色块
    	if(sColor.length() > 6) {
    		final String temp = sColor.substring(sColor.length()-6, sColor.length());
    		buf.append(temp);
    	} else {
    		int count = 6- sColor.length();
    		for (int i = 0; i < count; i++) {
				buf.append("0");
			}
    		buf.append(sColor);
    	}
    	
    	Logger.d(TAG, "adjust color : " + buf.toString());
    	
    	
    	final String cmd = "<write func=\"SetColor\" id=\"${1}\" color=\"${2}\"/>"
    							.replace("${1}", mDeviceInfo.getId())
    							.replace("${2}", buf.toString());
    	// The send result is only logged; a failed send is not retried or reported to the user.
    	boolean result = ClientManager.getInstance().sendMessage(this, cmd);
    	if(result) {
    		Logger.d(TAG, "change light");
    	}
	}
    


    /**
     * Otto delivers this on the posting thread, so the work is reposted to mHandler. The parsing
     * then matches onValueChanged.
     */
    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid())) {
                	String value = deviceValueInfo.getValue();
                	mDeviceInfo.setValue(value);
    				
    				if (value != null && value.length() == 8) {
    					
    					//亮度
    					String luminanceStr = value.substring(0, 2);
    					try {
    						int luminance = Integer.parseInt(luminanceStr, 16);
    						mSeekBar.setProgress(luminance);
    					} catch (NumberFormatException e) {
    						e.printStackTrace();
    					}
    				}
                }
            }
            
        });
    }
}
