/*
 * Checks navigation from the home screen. Each of the six tiles must start an activity with the
 * tile's position as the index extra. On the screen that opens, the bottom bar must swap which
 * fragment is visible.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The six home tiles and the control screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void eachTileOpensItsTab() throws Exception {
        Activity main = h.home();
        int[] tiles = {R.id.ImageView_Main_Scene, R.id.ImageView_Main_Monitor, R.id.ImageView_Main_Function,
                R.id.ImageView_Main_Area, R.id.ImageView_Main_Frequent, R.id.ImageView_Main_More};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round sees only the start caused
            // by its own click; a missing extra gives -1 and fails the check.
            assertEquals(i, shadowOf(h.app).getNextStartedActivity().getIntExtra("index", -1));
        }
    }

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        h.home().findViewById(R.id.ImageView_Main_More).performClick();
        FragmentManager fm = ((FragmentActivity) h.next()).getSupportFragmentManager();
        // The More tile must land with the more fragment showing.
        assertFalse(fm.findFragmentByTag("more").isHidden());
        fm.findFragmentByTag("more").getActivity().findViewById(R.id.LinearLayout_Control_Area).performClick();
        // Idling lets the fragment transaction run before visibility is checked; afterwards area
        // must be showing and more must be hidden.
        h.idle();
        assertFalse(fm.findFragmentByTag("area").isHidden());
        assertTrue(fm.findFragmentByTag("more").isHidden());
    }
}
