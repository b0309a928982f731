/*
 * Delivers push messages through JCommonService and checks the notifications the app posts, as
 * Robolectric's NotificationManager shadow sees them: the localized text, the alarm sound, the
 * target activity and the user's remind settings.
 */
package com.pritatra.smarthome_G2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.service.JCommonService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the push JSON with the given loc-key and one loc-arg, then idles the main looper so
     * the notification gets posted. It returns every notification shown so far, not only the new
     * one.
     */
    private List<Notification> push(String key) {
        JCommonService.deliver(app, "", "{\"loc-key\":\"" + key + "\",\"loc-args\":[\"Front door\"]}", "");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmMessageBecomesLocalizedNotificationOpeningHome() {
        List<Notification> shown = push("DOOR_ILLEGAL_UNLOCK");
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The expected text is the string resource named like the loc-key, formatted with the
        // loc-arg.
        assertEquals(app.getString(com.pritatra.smarthome_G2.R.string.DOOR_ILLEGAL_UNLOCK, "Front door"),
                n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(n.sound.toString().endsWith("/raw/alarm"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void remindPreferencesAreHonoured() {
        CommSpMgr.setVibrate(app, true);
        Notification n = push("DOOR_ALERT_OPENDOOR_KEY").get(0);
        // With vibrate switched on, the defaults combine sound and vibration.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);

        // Turning instant messages off must suppress the next push. Earlier notifications are
        // cancelled first, so the empty check sees only this push.
        CommSpMgr.setReceiveInstantMsg(app, false);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertTrue(push("DOOR_OPEN").isEmpty());
    }
}
