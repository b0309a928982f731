/*
 * Receives push SDK broadcasts and turns pass-through messages into system notifications.
 * onReceive logs registration ids and notification-bar events. For custom messages it calls
 * showNotification, which parses the message body as JSON with a loc-key and loc-args, looks the
 * key up in mAlertTextMap and formats that string resource with the arguments. It then posts the
 * text through a notification channel whose id encodes the sound and vibration choice, and
 * cheakWarmRing decides whether the key gets the default sound or the bundled alarm sound.
 */
package com.pritatra.smarthome_G2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.homepage.MainActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光消息接收广播器
 */
public class CoreReceiver extends BroadcastReceiver {

    /**
     * Serves as the log tag and as the base of every notification channel id built in
     * showNotification.
     */
    private static final String TAG = "SmartHome-push";

    /**
     * Maps push "loc-key" values to string resources; keys missing from this map produce no
     * notification at all, nor does any key while instant messages are turned off in the remind settings.
     */
    static HashMap<String, Integer> mAlertTextMap;

    static {
        mAlertTextMap = new HashMap<String, Integer>();
        mAlertTextMap.put("SENSOR_ALERT_INTRUDING", R.string.SENSOR_ALERT_INTRUDING);
        mAlertTextMap.put("DOOR_ALERT_LOWBATTERY", R.string.DOOR_ALERT_LOWBATTERY);
        mAlertTextMap.put("SENSOR_ALERT_LOWBATTERY", R.string.SENSOR_ALERT_LOWBATTERY);
        mAlertTextMap.put("DOOR_OPEN", R.string.DOOR_OPEN);
        mAlertTextMap.put("DOOR_CLOSE", R.string.DOOR_CLOSE);
        mAlertTextMap.put("DOOR_ILLEGAL_UNLOCK", R.string.DOOR_ILLEGAL_UNLOCK);
        mAlertTextMap.put("DOOR_ILLEGAL_INTRUDING", R.string.DOOR_ILLEGAL_INTRUDING);
        mAlertTextMap.put("DOOR_ALERT_HIJACK", R.string.DOOR_ALERT_HIJACK);
        mAlertTextMap.put("DOOR_ALERT_PRY", R.string.DOOR_ALERT_PRY);
        mAlertTextMap.put("DOOR_ALERT_FANSUO", R.string.DOOR_ALERT_FANSUO);
        mAlertTextMap.put("DOOR_ALERT_FANGSUO", R.string.DOOR_ALERT_FANGSUO);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR_KEY", R.string.DOOR_ALERT_OPENDOOR_KEY);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR_PWD", R.string.DOOR_ALERT_OPENDOOR_PWD);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR_WIRE", R.string.DOOR_ALERT_OPENDOOR_WIRE);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR_NET", R.string.DOOR_ALERT_OPENDOOR_NET);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR_MANUAL", R.string.DOOR_ALERT_OPENDOOR_MANUAL);
        mAlertTextMap.put("DOOR_ALERT_OPENDOOR", R.string.DOOR_ALERT_OPENDOOR);
        mAlertTextMap.put("DOORBELL_ANMENLIN", R.string.DOORBELL_ANMENLIN);
        mAlertTextMap.put("DOORBELL_DOULIU", R.string.DOORBELL_DOULIU);
        mAlertTextMap.put("DOORBELL_LIUYAN", R.string.DOORBELL_LIUYAN);
        mAlertTextMap.put("DOORBELL_DIANLIANG", R.string.DOORBELL_DIANLIANG);
        // Keys K0000 to K0023 run in hexadecimal steps, and each maps to the string resource of
        // the same name.
        mAlertTextMap.put("K0000", R.string.K0000);
        mAlertTextMap.put("K0001", R.string.K0001);
        mAlertTextMap.put("K0002", R.string.K0002);
        mAlertTextMap.put("K0003", R.string.K0003);
        mAlertTextMap.put("K0004", R.string.K0004);
        mAlertTextMap.put("K0005", R.string.K0005);
        mAlertTextMap.put("K0006", R.string.K0006);
        mAlertTextMap.put("K0007", R.string.K0007);
        mAlertTextMap.put("K0008", R.string.K0008);
        mAlertTextMap.put("K0009", R.string.K0009);
        mAlertTextMap.put("K000A", R.string.K000A);
        mAlertTextMap.put("K000B", R.string.K000B);
        mAlertTextMap.put("K000C", R.string.K000C);
        mAlertTextMap.put("K000D", R.string.K000D);
        mAlertTextMap.put("K000E", R.string.K000E);
        mAlertTextMap.put("K000F", R.string.K000F);
        mAlertTextMap.put("K0010", R.string.K0010);
        mAlertTextMap.put("K0011", R.string.K0011);
        mAlertTextMap.put("K0012", R.string.K0012);
        mAlertTextMap.put("K0013", R.string.K0013);
        mAlertTextMap.put("K0014", R.string.K0014);
        mAlertTextMap.put("K0015", R.string.K0015);
        mAlertTextMap.put("K0016", R.string.K0016);
        mAlertTextMap.put("K0017", R.string.K0017);
        mAlertTextMap.put("K0018", R.string.K0018);
        mAlertTextMap.put("K0019", R.string.K0019);
        mAlertTextMap.put("K001A", R.string.K001A);
        mAlertTextMap.put("K001B", R.string.K001B);
        mAlertTextMap.put("K001C", R.string.K001C);
        mAlertTextMap.put("K001D", R.string.K001D);
        mAlertTextMap.put("K001E", R.string.K001E);
        mAlertTextMap.put("K001F", R.string.K001F);
        mAlertTextMap.put("K0020", R.string.K0020);
        mAlertTextMap.put("K0021", R.string.K0021);
        mAlertTextMap.put("K0022", R.string.K0022);
        mAlertTextMap.put("K0023", R.string.K0023);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only MESSAGE_RECEIVED can lead to a notification; the other branches only log.
        String tAction = intent.getAction();
        Bundle tBundle = intent.getExtras();
        if (tAction.equals("cn.jpush.android.intent.REGISTRATION")) {
            // The registration id is only logged; this class does not store it.
            String tRegistrationId = tBundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.i(TAG, "极光推送注册id: " + tRegistrationId);
        } else if (tAction.equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            String tTitle = tBundle.getString("cn.jpush.android.TITLE");
            // The message body, not the title, carries the JSON payload that showNotification
            // parses.
            String tMessage = tBundle.getString("cn.jpush.android.MESSAGE");
            String tExtra = tBundle.getString("cn.jpush.android.EXTRA");
            Log.i(TAG, String.format("极光透传消息, Title: %s; Message: %s; Extra: %s", tTitle, tMessage, tExtra));

            if (tExtra != null && !tExtra.isEmpty()) {
                showNotification(tMessage, context, true);
            } else {
                showNotification(tMessage, context, false);
            }
        } else if (tAction.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            String tTitle = tBundle.getString("cn.jpush.android.TITLE");
            String tAlert = tBundle.getString("cn.jpush.android.ALERT");
            String tExtra = tBundle.getString("cn.jpush.android.EXTRA");
            Log.i(TAG, String.format("极光通知栏消息, Title: %s; Alert: %s; Extra: %s", tTitle, tAlert, tExtra));
        } else {
            Log.i(TAG, String.format("极光未知消息, Action: %s", tAction));
        }
    }

    /**
     * Expects aMessage such as {"loc-key":"DOOR_OPEN","loc-args":["Front"]}: the key picks the
     * string resource and each array element becomes a format argument. A null message does
     * nothing. Malformed JSON or a missing loc-key or loc-args field throws JSONException, which
     * is printed and ends the method with no notification.
     */
    private void showNotification(String aMessage, Context aCtx, boolean warmFlag) {

        if (aMessage != null) {
            try {
                JSONObject tJson = new JSONObject(aMessage);
                String tKey = tJson.getString("loc-key");

                JSONArray tArray = tJson.getJSONArray("loc-args");
                int tSize = tArray.length();
                String[] tValues = new String[tSize];
                for (int i = 0; i < tSize; i++) {
                    // getString on a JSON array also returns numbers in their text form, so the
                    // arguments may be given as numbers.
                    String tValue = tArray.getString(i);
                    tValues[i] = tValue;
                }

                if (mAlertTextMap.containsKey(tKey) && CommSpMgr.isReceiveInstantMsg(aCtx)) {
                    int tTextId = mAlertTextMap.get(tKey);
                    String tText;
                    // loc-args ["A","B"] gives getString(id, "A", "B"); with 0, or with 4 or more
                    // arguments, the resource text is used as stored, without formatting.
                    if (tSize == 1) {
                        tText = aCtx.getString(tTextId, tValues[0]);
                    } else if (tSize == 2) {
                        tText = aCtx.getString(tTextId, tValues[0], tValues[1]);
                    } else if (tSize == 3) {
                        tText = aCtx.getString(tTextId, tValues[0], tValues[1], tValues[2]);
                    } else {
                        tText = aCtx.getString(tTextId);
                    }

                    // Tapping the notification opens MainActivity. CLEAR_TOP reuses an existing
                    // instance by closing the activities above it, and NEW_TASK is required
                    // because a receiver has no activity task.
                    Intent i = new Intent(aCtx, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // R.string.app_name is the request code here and the notification id in
                    // notify, so each new alert replaces the one already shown instead of
                    // stacking, and FLAG_UPDATE_CURRENT refreshes the existing PendingIntent.
                    PendingIntent contentIntent = PendingIntent.getActivity(aCtx, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // true for the door-open keys, which get the default sound; every other key
                    // gets the bundled alarm sound.
                    boolean tWarm = cheakWarmRing(tKey);
                    boolean tVibrate = CommSpMgr.isVibrate(aCtx);
                    // An alarm key with vibration on gives "SmartHome-push-alarm-vibrate", and a
                    // door-open key without vibration gives just "SmartHome-push". Each
                    // combination needs its own id because an app cannot change a channel's sound
                    // or vibration once the channel exists.
                    String tChannelId = TAG + (tWarm ? "" : "-alarm") + (tVibrate ? "-vibrate" : "");
                    Notification tNotification = new Notification.Builder(aCtx, tChannelId)
                            .setContentIntent(contentIntent)
                            .setContentTitle(aCtx.getString(R.string.app_name))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(tText)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentText(tText).getNotification();

                    // On Android 8 and later the channel's sound and vibration take precedence
                    // over these per-notification fields.
                    if (tWarm) {
                        tNotification.defaults = Notification.DEFAULT_SOUND;
                    } else {
                        // The URI names the raw resource alarm in this app's package by resource
                        // type and entry name.
                        tNotification.sound = Uri.parse("android.resource://" + aCtx.getPackageName() + "/raw/alarm");
                    }
                    if (tVibrate) {
                        // |= keeps DEFAULT_SOUND when it was set just above.
                        tNotification.defaults |= Notification.DEFAULT_VIBRATE;
                    }

                    NotificationManager nm = (NotificationManager) aCtx.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel tChannel = new NotificationChannel(tChannelId, aCtx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    if (!tWarm) {
                        // Without this call the channel keeps the system default notification
                        // sound, which is what door-open keys get.
                        tChannel.setSound(Uri.parse("android.resource://" + aCtx.getPackageName() + "/raw/alarm"),
                                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                    }
                    tChannel.enableVibration(tVibrate);
                    // Only the first call for a given id creates the channel; later calls with the
                    // same id leave its sound and vibration as first set.
                    nm.createNotificationChannel(tChannel);
                    nm.notify(R.string.app_name, tNotification);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for the six DOOR_ALERT_OPENDOOR keys, which get the normal ring, and false
     * for null and every other key, which get the alarm. Matching ignores case because the key is
     * upper-cased first, so "door_alert_opendoor" also returns true.
     */
    public boolean cheakWarmRing(String key) {

        if (key == null) {
            return false;
        }

        String mTemp = key.toUpperCase();

        return mTemp.equals("DOOR_ALERT_OPENDOOR_PWD") || mTemp.equals("DOOR_ALERT_OPENDOOR_KEY")
                || mTemp.equals("DOOR_ALERT_OPENDOOR_WIRE") || mTemp.equals("DOOR_ALERT_OPENDOOR_NET")
                || mTemp.equals("DOOR_ALERT_OPENDOOR_MANUAL") || mTemp.equals("DOOR_ALERT_OPENDOOR");
    }
}
