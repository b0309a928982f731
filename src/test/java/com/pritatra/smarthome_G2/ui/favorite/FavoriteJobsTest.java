/*
 * Exercises the favourites tab: bulk adding through the add dialog, quick controls on each row,
 * bulk removal by picking a device again in the same dialog, and the long-press popup's delete,
 * find and edit actions. favourites() is the shared setup and must run first in each test, because
 * it fills control and list. row() and stored() then read the adapter and FavoriteDeviceDao, so
 * counts are checked both on screen and in storage.
 */
package com.pritatra.smarthome_G2.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.ui.function.elec.RelayActivity;
import com.pritatra.smarthome_G2.view.MySwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The favourites tab, from the program's start, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    private final AppHarness h = new AppHarness();
    /**
     * Set by favourites() and null until then, so row() depends on that call having run.
     */
    private Activity control;
    private RecyclerView list;

    @After
    public void tearDown() {
        h.stop();
    }

    /** Home connected, the favourites tab opened, and these rows of the add dialog picked: light 10, motion sensor 20, lock 27, socket 24, siren 23. */
    private void favourites() throws Exception {
        h.connectedHome().findViewById(R.id.ImageView_Main_Frequent).performClick();
        control = h.next();
        list = control.findViewById(R.id.RecyclerView_Favorite);
        // The empty-state text must be visible before anything is added, which shows that the tab
        // starts with no favourites.
        assertEquals(View.VISIBLE, control.findViewById(R.id.TextView_Favorite_Empty).getVisibility());
        control.findViewById(R.id.Button_Favorite_Add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView devices = d.findViewById(R.id.ListView_Device_List);
        // The tests below rely on the tab listing devices in this click order: row 0 light, 1
        // motion sensor, 2 lock, 3 socket, 4 siren.
        for (int pos : new int[]{0, 9, 16, 13, 12}) {
            // getView is called with a null convertView, so a fresh row view is built to hand to
            // performItemClick.
            devices.performItemClick(devices.getAdapter().getView(pos, null, devices), pos, 0);
        }
        d.findViewById(R.id.TextView_AddFav_Complete).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    private int stored() {
        // Counts the stored favourites under the gateway's id, independent of what the adapter
        // shows.
        return new FavoriteDeviceDao(h.app).getFavDeviceList(h.gateway.getId()).size();
    }

    @Test
    public void favouritesAddedAndRemovedInBulkShowLiveValuesAndTakeQuickControl() throws Exception {
        favourites();
        assertEquals(5, stored());
        MySwitchButton light = row(0).findViewById(R.id.SwitchButton_Func_Light);
        // The light is switched on here, but its checked state is only asserted after the disarm
        // wait below.
        light.performClick();
        View sensor = row(1);
        TextView state = sensor.findViewById(R.id.TextView_Device_Value);
        // The motion sensor starts armed; tapping its state icon should flip the value text to the
        // disarmed string.
        assertEquals(control.getString(R.string.set_defend), state.getText().toString());
        sensor.findViewById(R.id.ImageView_Device_State).performClick();
        h.waitFor("disarmed sensor", () -> control.getString(R.string.withdraw_defend).equals(
                ((TextView) row(1).findViewById(R.id.TextView_Device_Value)).getText().toString()));
        assertTrue(((MySwitchButton) row(0).findViewById(R.id.SwitchButton_Func_Light)).isChecked());
        // The lock asks for a password in a dialog before opening; the test expects 654321 to open
        // it.
        row(2).findViewById(R.id.ImageView_Device_State).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_Content)).setText("654321");
        pwd.findViewById(R.id.tv_Ok).performClick();
        h.waitFor("unlocked door", () -> control.getString(R.string.door_open).equals(
                ((TextView) row(2).findViewById(R.id.TextView_Device_Value)).getText().toString()));
        // Row 3, the socket, is left alone; row 4 is the siren.
        row(4).findViewById(R.id.ImageView_Device_State).performClick();
        h.waitFor("siren on", () -> control.getString(R.string.open).equals(
                ((TextView) row(4).findViewById(R.id.TextView_Device_Value)).getText().toString()));
        control.findViewById(R.id.Button_Favorite_Add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView devices = d.findViewById(R.id.ListView_Device_List);
        // Picking dialog row 0 again, the light that is already a favourite, removes it, so the
        // tab and storage both drop from 5 to 4.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        d.findViewById(R.id.TextView_AddFav_Complete).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(4, stored());
    }

    @Test
    public void removedFavouriteStaysRemovedRenameAndStarringOnTheDeviceScreenShow() throws Exception {
        favourites();
        // A long-press on the row's top area opens a popup whose delete icon removes the light;
        // the rows shift up, so the motion sensor becomes row 0 and the socket row 2.
        row(0).findViewById(R.id.RelativeLayout_Top).performLongClick();
        shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.ImageView_EditFav_Delete).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(4, stored());
        row(0).findViewById(R.id.RelativeLayout_Top).performLongClick();
        // Find is only tapped; nothing about its effect is asserted before the edit popup is used.
        shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.ImageView_EditFav_Find).performClick();
        row(0).findViewById(R.id.RelativeLayout_Top).performLongClick();
        shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.ImageView_EditFav_Edit).performClick();
        // Edit opens a separate activity; once it is saved, the new name must show in row 0.
        Activity edit = h.next();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Hall sensor");
        edit.findViewById(R.id.TextView_Edit_Complete).performClick();
        h.waitFor("renamed row", () -> "Hall sensor".equals(((TextView) row(0).findViewById(R.id.TextView_Device_Name)).getText().toString()));
        // After the delete, row 2 is the socket, so this tap opens RelayActivity.
        row(2).findViewById(R.id.RelativeLayout_Top).performClick();
        RelayActivity socket = h.next();
        // Unstarring on the device screen must take the row out of the tab (4 to 3), and starring
        // again must bring it back (3 to 4), with storage ending at 4.
        socket.findViewById(R.id.ImageView_Func_Favorite).performClick();
        h.waitFor("unstarred socket leaves the tab", () -> list.getAdapter().getItemCount() == 3);
        socket.findViewById(R.id.ImageView_Func_Favorite).performClick();
        h.waitFor("starred socket shows in the tab", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, stored());
    }

    /** The favourite row at that position once the list has been laid out again. */
    private View row(int i) {
        // Gives the RecyclerView 100 ms of main-looper time to lay out; a position not laid out
        // yields a null holder and a NullPointerException here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
