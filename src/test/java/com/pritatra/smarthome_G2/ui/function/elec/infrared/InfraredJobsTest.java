package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/** The infrared remote jobs, from the IR hub's appliance list, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfraredJobsTest {
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /** Connected to the stand-in with its config fetched, the IR hub (device 16) opened as the function tab opens it. */
    private InfraredDeviceListActivity hub() throws Exception {
        h.gateway = new com.pritatra.standin.StandInGateway("127.0.0.1", com.pritatra.standin.StandInGateway.class.getResourceAsStream("house.xml")).start();
        SearchGateway g = new SearchGateway();
        g.setId(h.gateway.getId());
        g.setIp("127.0.0.1");
        g.setPwd(h.gateway.getPassword());
        Robolectric.buildService(CoreService.class).create();
        ClientManager.getInstance().connectInner(g);
        h.waitFor("config", () -> config() != null);
        RootConfigInfo cfg = config();
        DeviceInfo hub = cfg.getDeviceMap().get("16");
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo d : cfg.getAllDeviceList()) {
            if (d.getType().startsWith("60") && d.getMacaddress().equals(hub.getMacaddress())) list.add(d);
        }
        Intent i = new Intent(h.app, InfraredDeviceListActivity.class);
        i.putExtra("room_info", (android.os.Parcelable) cfg.findRoomByDeviceId("16"));
        i.putParcelableArrayListExtra("device_list", list);
        i.putExtra("device_info", (android.os.Parcelable) hub);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        h.app.startActivity(i);
        return h.next();
    }

    private RootConfigInfo config() {
        return new DataSerializationManager(h.app).getRootConfigInfo(h.gateway.getId());
    }

    private View row(Activity a, int pos, int id) {
        RecyclerView rv = a.findViewById(R.id.RecyclerView_Infrared_List);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void hubListsItsAppliancesAndDeletesOne() throws Exception {
        InfraredDeviceListActivity a = hub();
        RecyclerView rv = a.findViewById(R.id.RecyclerView_Infrared_List);
        assertEquals(1, rv.getAdapter().getItemCount());
        h.screenshot(a, "ir_hub");
        row(a, 0, R.id.ImageView_Delete).performClick();
        h.waitFor("deleted", () -> rv.getAdapter().getItemCount() == 0);
        assertTrue(h.gateway.received.contains("<write func=\"DeleteDevice\" id=\"17\"/>"));
        assertEquals(null, config().getDeviceMap().get("17"));
    }
}
