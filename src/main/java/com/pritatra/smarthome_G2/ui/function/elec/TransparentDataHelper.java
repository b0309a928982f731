/*
 * Wraps data for one device into a TransparentData write command and sends it through
 * ClientManager. It returns true only when the send reports success; an empty or null device id
 * sends nothing and returns false.
 */
package com.pritatra.smarthome_G2.ui.function.elec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritatra.smarthome_G2.protocol.ClientManager;

public class TransparentDataHelper {
	private static final String TAG = "TransparentDataHelper";
	
	
	public static boolean sendMessage(Context aContext, String aDeviceId, String aData){
		if(!TextUtils.isEmpty(aDeviceId)){
	        String command = "<write func=\"TransparentData\"  id=\"${1}\" data=\"${2}\" />";
	        command = command.replace("${1}", aDeviceId);
	        command = command.replace("${2}", aData);
	        
	        Log.i(TAG, command);
	        if(ClientManager.getInstance().sendMessage(aContext, command)){
	        	return true;
	        }
		}
        return false;
	}

}
