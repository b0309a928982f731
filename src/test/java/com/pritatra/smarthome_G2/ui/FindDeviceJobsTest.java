/*
 * Tests for the find-device screen opened from a connected home. permitJoin presses the
 * allow-access label and waits until the device list holds one row for the device whose MAC is
 * JOINING. The tests then identify or delete that row, or add the device and look for JOINING
 * among the DeviceInfo entries of the host's root config, read back through
 * DataSerializationManager.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding devices that ask to join, and adding one into the host's config. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceJobsTest {
    /**
     * MAC of the device the gateway reports as joining. It is matched against the identify record
     * and against cached DeviceInfo MACs.
     */
    private static final String JOINING = "00124B0001A20030";
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /** The find screen with the join window open and the waiting device listed. */
    private Activity permitJoin() throws Exception {
        h.connectedHome().findViewById(R.id.LinearLayout_Main_Add_Device).performClick();
        Activity find = h.next();
        find.findViewById(R.id.TextView_Device_AllowAccessNet).performClick();
        RecyclerView list = find.findViewById(R.id.RecyclerView_Device);
        // Rows arrive asynchronously after the join window opens, so the list is polled until
        // exactly one row is present.
        h.waitFor("joining device", () -> list.getAdapter().getItemCount() == 1);
        return find;
    }

    @Test
    public void permitJoinCountsDownAndListsTheJoiningDevice() throws Exception {
        Activity find = permitJoin();
        TextView label = find.findViewById(R.id.TextView_Device_AllowAccessNet);
        // Right after opening, the label shows the countdown string formatted with 60.
        assertEquals(find.getString(R.string.join_net_coout_down, 60), label.getText().toString());
        RecyclerView list = find.findViewById(R.id.RecyclerView_Device);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The find icon is driven by a raw ACTION_DOWN touch at (1, 1), not by performClick, so it
        // reacts to the touch itself.
        row.findViewById(R.id.ImageView_Device_Find).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The gateway must record the joining MAC followed by "/1" as the identified device.
        h.waitFor("identify", () -> (JOINING + "/1").equals(h.gateway.identified));
        row.findViewById(R.id.ImageView_Device_Delete).performClick();
        // Delete empties the list at once, with no wait.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addingTheDevicePutsItIntoTheCachedConfig() throws Exception {
        h.clickRow(permitJoin(), R.id.RecyclerView_Device, 0);
        Activity add = h.next();
        add.findViewById(R.id.TextView_Edit_Complete).performClick();
        String done = add.getString(R.string.add_dev_device_added_succ);
        h.waitFor("device added", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Stays true once any cached device's MAC equals JOINING, because each match is ORed in
        // over the whole device map.
        boolean cached = false;
        for (DeviceInfo d : new DataSerializationManager(h.app).getRootConfigInfo(h.gateway.getId()).getDeviceMap().values()) {
            cached |= JOINING.equals(d.getMacaddress());
        }
        assertTrue(cached);
    }
}
