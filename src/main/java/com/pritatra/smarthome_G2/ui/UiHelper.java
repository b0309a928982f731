/*
 * Opens the screen for a selected device, chosen by its type string. Music, curtain and
 * central-air types start their control activity directly. Infrared types 600 to 606 choose
 * between a control screen and an infrared learning screen based on the device value, and a
 * missing local config can block the control screen. The class also shows a DialogFragment,
 * replacing any existing fragment with the same tag, and builds intents for the learning screens.
 */
package com.pritatra.smarthome_G2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.function.elec.center_air_condition.CenterConditionControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.curtain.CurtainCtrlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareConfigController;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd.DvdControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.fan.FanControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv.IptvControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao.AirConditionActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.projection.ProjectionControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.settop.SetTopControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.AirConditionStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.DvdStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.FanStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.IpTvStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.ProjectStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.SetTopStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.TvStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.tv.TvControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.musicplayer.MusicCtrlActivity;

public class UiHelper {

	/**
	 * Control activities receive the DeviceInfo as a Parcelable under this key, while learning
	 * activities receive it under "parent_device_info".
	 */
	public static final String KEY_DEVICE_INFO = "device_info";

    /**
     * 跳转到选择设备所对应的Activity，该activity不一定为设备主界面
     * @param aContext
     * @param aInfo 选中的设备信息
     */
	public static void gotoSelectedDevice(Context aContext, DeviceInfo aInfo) {
		// The type is first compared as text and then parsed with Integer.valueOf for the switch,
		// so it must be a numeric string or a NumberFormatException is thrown.
		String tType = aInfo.getType();
        //音乐
        if ("30".equals(tType)) {
            Intent intent = new Intent(aContext, MusicCtrlActivity.class);
            intent.putExtra(KEY_DEVICE_INFO, (Parcelable) aInfo);
            aContext.startActivity(intent);
        } else if ("41".equals(tType)
                || "410".equals(tType)
                || "411".equals(tType)
                || "412".equals(tType)) {
            //窗帘
            Intent intent = new Intent(aContext, CurtainCtrlActivity.class);
            intent.putExtra(KEY_DEVICE_INFO, (Parcelable) aInfo);
            aContext.startActivity(intent);
        } else if ("47".equals(tType)){
            Intent intent = new Intent(aContext, CenterConditionControlActivity.class);
            intent.putExtra(KEY_DEVICE_INFO, (Parcelable) aInfo);
            aContext.startActivity(intent);
        }

        // Types handled above (30, 41, 410 to 412 and 47) also reach this switch but match no
        // case, so only one activity starts. Any type that is not listed starts nothing.
        switch (Integer.valueOf(tType)) {
            case 600: {
                // In every infrared case, a non-null value outside "-2" to "-7" leads to the
                // control screen through checkInfrareConfig. A null value or one of those codes
                // leads to the learning screen. For example, type 602 with value "-3" opens
                // TvStudyActivity, and with value "5" it opens TvControlActivity.
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, AirConditionActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            AirConditionStudyActivity.class);
                }
            }
            break;
            case 601: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, ProjectionControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            ProjectStudyActivity.class);
                }
            }
            break;
            case 602: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, TvControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            TvStudyActivity.class);
                }
            }
            break;
            case 603: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, DvdControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            DvdStudyActivity.class);
                }
            }
            break;
            case 604: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, SetTopControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            SetTopStudyActivity.class);
                }
            }
            break;
            case 605: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, IptvControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            IpTvStudyActivity.class);
                }
            }
            break;
            case 606: {
                if (aInfo.getValue() != null && !checkStudyCmdBaseValue(aInfo.getValue())) {
                    checkInfrareConfig(aContext, aInfo, FanControlActivity.class);
                } else {
                    startInfraredStudyActivity(aContext, Integer.valueOf(tType), aInfo,
                            FanStudyActivity.class);
                }
            }
            break;
        }
	}

	/**
	 * Returns true only for the exact strings "-2" through "-7". A switch on a null String throws,
	 * so callers check for null before calling.
	 */
	private static boolean checkStudyCmdBaseValue(String value) {
        boolean bRet = false;
        switch (value) {
            case "-2":
            case "-3":
            case "-4":
            case "-5":
            case "-6":
            case "-7":
                bRet = true;
                break;
        }
        return bRet;
    }

	private static void checkInfrareConfig(Context aContext, DeviceInfo info,
			Class<?> cls) {
		// Only the value "-1" requires a local infrared config to exist; any other value opens the
		// screen straight away.
		if(info.getValue().equals("-1")){
			
			InfrareConfigController mInfrareConfig = new InfrareConfigController(aContext,info.getId());
			// When no config exists, a toast asks the user to do code-library matching or infrared
			// learning first, and no activity opens.
			if(!mInfrareConfig.isConfigState()){
				//无配置文件，先进行码库对码或红外学习
				Toast.makeText(aContext, "本地无配置文件，请先进行码库对码或者红外学习！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent tIntent = new Intent(aContext, cls);
		tIntent.putExtra(UiHelper.KEY_DEVICE_INFO, (Parcelable) info);
		aContext.startActivity(tIntent);
	}

	/**
	 * 以对话框形式显示Fragment
	 * @param fm
	 * @param dialogFragment 待显示的Fragment
	 * @param tag
	 */
	public static boolean showDialogFragment(FragmentManager fm,
			DialogFragment dialogFragment, String tag) {
		// The flag is true only when show was reached without an exception. A null manager or a
		// failure returns false.
		boolean needstartlogin = false;
		 if(fm!=null){
			 try {
					FragmentTransaction ft = fm.beginTransaction();
					Fragment prev = fm.findFragmentByTag(tag);
					// An existing fragment with the same tag is removed in its own committed
					// transaction, and then a fresh transaction is begun for show. This keeps only
					// one fragment under that tag.
					if (prev != null) {
						ft.remove(prev);
						ft.commit();
						ft = fm.beginTransaction();
					} 
					// DialogFragment.show adds the fragment to ft and commits the transaction
					// itself, so there is no separate commit here.
					dialogFragment.show(ft, tag);
					needstartlogin = true;
				} catch (Exception e) {
					e.printStackTrace();
					needstartlogin = false;
				}
		 }
		return needstartlogin;
	}

    /**
     * 启动红外学习Activity
     * @param aContext
     * @param tDeviceType 设备类型
     * @param aInfo 设备信息
     * @param cls
     */
    public static void startInfraredStudyActivity(Context aContext, int tDeviceType, DeviceInfo aInfo, Class<?> cls) {
        // Learning screens receive the numeric device type, the device under "parent_device_info"
        // and a study_state of 1, rather than the KEY_DEVICE_INFO extra.
        Intent tIntent = new Intent(aContext, cls);
        tIntent.putExtra("device_type", tDeviceType);
        tIntent.putExtra("parent_device_info", (Parcelable) aInfo);
        tIntent.putExtra("study_state", 1);
        aContext.startActivity(tIntent);
    }
}
