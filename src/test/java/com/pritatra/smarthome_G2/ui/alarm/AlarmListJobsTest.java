/*
 * Drives the alarm list through its room and time filters and a long-press delete, starting from
 * the connected home screen. It waits until the DAO holds two warnings for ID, then opens
 * AlarmActivity from the home alarm icon. After each filter pick it checks the data list's adapter
 * count. It ends by checking that both the list and the DAO drop to one after the delete.
 */
package com.pritatra.smarthome_G2.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The alarm list, from the program's start, against the stand-in gateway, which holds two warnings (Kitchen, Nov 2023). */
@RunWith(RobolectricTestRunner.class)
public class AlarmListJobsTest {
    /**
     * Key passed to DeviceWarningDao.queryAllWarningList; both the opening wait and the final
     * storage check count warnings under it.
     */
    private static final String ID = "00AABBCCDDEE";
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void warningsAreListedFilteredAndDeleted() throws Exception {
        Activity main = h.connectedHome();
        // Without this wait the list could open before both warnings are stored, and the count of
        // 2 below would fail.
        h.waitFor("warnings stored", () -> new DeviceWarningDao(main).queryAllWarningList(ID).size() == 2);
        main.findViewById(R.id.ImageView_Main_Alarm).performClick();
        AlarmActivity a = h.next();
        RecyclerView list = a.findViewById(R.id.RecyclerView_Alarm_Data);
        RecyclerView filter = a.findViewById(R.id.RecyclerView_Alarm_Filter);
        assertEquals(2, list.getAdapter().getItemCount());
        // The title's last token is the warning count, here " 2".
        assertTrue(((TextView) a.findViewById(R.id.TextView_Alarm_Title)).getText().toString().endsWith(" 2"));
        a.findViewById(R.id.TextView_Alarm_Area).performClick();
        // Each filter pick follows a tap on its header, which fills the filter list; area position
        // 2 empties the list and position 1 brings both rows back.
        cell(filter, 2).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Area).performClick();
        cell(filter, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Time).performClick();
        cell(filter, 1).performClick(); // "One week", where the room filter had Kitchen
        assertEquals(0, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Time).performClick();
        cell(filter, 5).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // The long-press opens a dialog whose item 0 deletes the row; the DAO check below confirms
        // the delete reached storage, not only the adapter.
        cell(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new DeviceWarningDao(a).queryAllWarningList(ID).size());
    }

    /** The filter label, or the alarm row, at that position once the list has been laid out. */
    private static android.view.View cell(RecyclerView list, int i) {
        // idleFor runs the main-looper work due in the next 100 ms so the RecyclerView lays out;
        // findViewHolderForAdapterPosition returns null for a position not laid out, and the next
        // line would then throw NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.view.View v = list.findViewHolderForAdapterPosition(i).itemView;
        // Filter rows carry this label, and the click goes to it; alarm rows lack it, so the whole
        // item view is returned.
        android.view.View label = v.findViewById(R.id.TextView_Alarm_Lable);
        return label != null ? label : v;
    }
}
