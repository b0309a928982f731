/*
 * Checks two infrared behaviours on Robolectric's paused main looper. The first checks that the
 * provider for 601 gives a distinct match code for each of keys 0 to 19 on row 0. The second
 * checks that a DeviceMatcher built for 602 steps through three rows on looper time, reports a
 * stop after the last row's wait, and starts again from row 1 when restarted.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.match.DeviceMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rules the IR jobs rest on: the projector's per-key codes, the matcher's rows and its end. */
@RunWith(RobolectricTestRunner.class)
public class InfraredRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void projectorMatchesEachKeyWithItsOwnCode() {
        InfraredCmdProvider p = InfraredCmdProviderFactory.getProviderInstance(app, 601);
        p.setCmdRowNumber(0);
        Set<String> codes = new HashSet<>();
        // Twenty lookups go into a set, which drops repeats, so a size of 20 proves no two keys
        // share a code on this row.
        for (int k = 0; k <= 19; k++) codes.add(p.getKeyMatchCmd(k));
        assertEquals(20, codes.size());
    }

    @Test
    public void matcherGivesTheLastRowItsWaitThenEndsAndStartsOverFromTheFirst() {
        final List<String> seen = new ArrayList<>();
        DeviceMatcher m = new DeviceMatcher(app, "16", 602, "Konka", true);
        m.setCmdProvider(InfraredCmdProviderFactory.getProviderInstance(app, 602));
        m.setDeviceMatchListener(new DeviceMatcher.DeviceMatcherListener() {
            public void onStart(int total) { }
            public void onMatch(int row, int index, int total) { seen.add("row " + row); }
            public void onStop(int index, int total) { seen.add("stop " + index + "/" + total); }
        });
        m.start();
        // After 6000 ms of looper time exactly three onMatch calls have been recorded, and onStop
        // has not been called yet.
        idleFor(6000);
        assertEquals("[row 1, row 2, row 3]", seen.toString());
        // The next 3000 ms covers the wait after the third row, so onStop becomes the fourth entry
        // and reports index 3 of 3.
        idleFor(3000);
        assertEquals("stop 3/3", seen.get(3));
        m.start();
        // idleFor(0) runs only tasks already due, so row 1 appearing here shows the restart posts
        // its first row without delay.
        idleFor(0);
        assertEquals("row 1", seen.get(4));
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so delayed steps
     * fire without real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
