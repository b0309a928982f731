package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A security device alarming on the connected host. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void motionSensorAlarmPopsUpAndTurnsTheIconRed() throws Exception {
        Activity main = h.connectedHome();
        h.gateway.sense("20", "3");
        // Polls until an activity start is pending, and that activity is then taken as the popup.
        h.waitFor("alarm popup", () -> shadowOf(h.app).peekNextStartedActivity() != null);
        Activity popup = h.next();
        assertEquals("AlarmActivityDialog", popup.getClass().getSimpleName());
        assertTrue(((TextView) popup.findViewById(R.id.msg)).getText().toString().startsWith("Motion sensor"));
        // The red icon is identified by the resource id its drawable was created from.
        assertEquals(R.drawable.arm_red_icon, shadowOf(((android.widget.ImageView) main.findViewById(R.id.ImageView_Main_Alarm)).getDrawable()).getCreatedFromResId());
    }
}
