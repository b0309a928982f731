/*
 * One start-path test: launching finishes the splash, the login screen's "no device" link opens
 * MainActivity, and all seven home shortcut icons must be shown over a content area that has a
 * background. NATIVE graphics mode gives the final screenshot real pixels.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: launcher, login screen, home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void launcherOpensLoginThenNoDeviceOpensHome() throws Exception {
        Activity splash = h.launch();
        // The splash finishes right after starting the login screen, with no wait.
        assertTrue(splash.isFinishing());
        Activity login = h.next();
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        login.findViewById(R.id.TextView_Non_Device).performClick();
        Activity main = h.next();
        assertEquals("MainActivity", main.getClass().getSimpleName());
        for (int id : new int[] {R.id.ImageView_Main_Scene, R.id.ImageView_Main_Monitor, R.id.ImageView_Main_Function,
                R.id.ImageView_Main_Area, R.id.ImageView_Main_Frequent, R.id.ImageView_Main_More, R.id.ImageView_Main_Alarm}) {
            // isShown needs the view and every ancestor visible, so a hidden container fails this
            // too.
            assertTrue(main.findViewById(id).isShown());
        }
        assertTrue(main.findViewById(R.id.RelativeLayout_Main_Content).getBackground() != null);
        // Saved under the name "home".
        h.screenshot(main, "home");
    }
}
