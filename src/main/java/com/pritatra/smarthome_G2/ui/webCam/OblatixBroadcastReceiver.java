/*
 * Receiver that opens EZCameraListActivity when the "com.videogo.action.OAUTH_SUCCESS_ACTION"
 * broadcast arrives; any other action is ignored.
 */
package com.pritatra.smarthome_G2.ui.webCam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritatra.smarthome_G2.ui.webCam.ui.cameralist.EZCameraListActivity;

/**
 * Opens the cloud camera list once the cloud's sign-in page reports success.
 */
public class OblatixBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.videogo.action.OAUTH_SUCCESS_ACTION".equals(intent.getAction())) {
            Intent list = new Intent(context, EZCameraListActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(list);
        }
    }
}
