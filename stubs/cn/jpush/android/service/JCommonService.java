// Stand-in for the JPush client's service; deliver() hands a pushed message to the app's receiver
// with the real client's MESSAGE_RECEIVED intent, so a run or test can push one.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Not in the real client, whose messages arrive from its server.
     */
    public static void deliver(Context context, String title, String message, String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", title);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        JPushInterface.send(context, intent);
    }
}
