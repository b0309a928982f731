package com.pritatra.smarthome_G2.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.standin.StandInGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The alarm list against the stand-in gateway, which holds two warnings (Kitchen, Nov 2023). */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private StandInGateway gateway;
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        gateway = new StandInGateway(System.getProperty("smarthome.host"), StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp(System.getProperty("smarthome.host"));
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        await(() -> new DeviceWarningDao(RuntimeEnvironment.getApplication()).queryAllWarningList(ID).size() == 2);
    }

    @After
    public void tearDown() {
        service.destroy();
        gateway.stop();
    }

    @Test
    public void warningsAreListedFilteredAndDeleted() throws Exception {
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.RecyclerView_Alarm_Data);
        RecyclerView filter = a.findViewById(R.id.RecyclerView_Alarm_Filter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((TextView) a.findViewById(R.id.TextView_Alarm_Title)).getText().toString().endsWith(" 2"));
        a.findViewById(R.id.TextView_Alarm_Area).performClick();
        cell(filter, 2).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Area).performClick();
        cell(filter, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Time).performClick();
        cell(filter, 0).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        a.findViewById(R.id.TextView_Alarm_Time).performClick();
        cell(filter, 5).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        cell(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new DeviceWarningDao(a).queryAllWarningList(ID).size());
    }

    /** The filter label, or the alarm row, at that position once the list has been laid out. */
    private static android.view.View cell(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.view.View v = list.findViewHolderForAdapterPosition(i).itemView;
        android.view.View label = v.findViewById(R.id.TextView_Alarm_Lable);
        return label != null ? label : v;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
