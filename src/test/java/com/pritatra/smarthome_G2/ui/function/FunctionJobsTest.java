package com.pritatra.smarthome_G2.ui.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.function.light.SwitchLightControlActivity;
import com.pritatra.standin.StandInGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** The device control jobs against the stand-in gateway on loopback: each screen opened with the extras its caller puts. */
@RunWith(RobolectricTestRunner.class)
public class FunctionJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private Application app;
    private StandInGateway gateway;
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new StandInGateway("127.0.0.1", StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp("127.0.0.1");
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        await("config", () -> config() != null);
    }

    @After
    public void tearDown() {
        service.destroy();
        gateway.stop();
    }

    @Test
    public void switchLightTurnsOnAndShowsIt() throws Exception {
        Activity a = open(SwitchLightControlActivity.class, "10");
        a.findViewById(R.id.ImageView_Light_State).performClick();
        await("light on", () -> drawable(a, R.id.ImageView_Light_State) == R.drawable.light_on);
    }

    private <T extends Activity> T open(Class<T> c, String deviceId) {
        Intent intent = new Intent(app, c).putExtra("device_info", (Parcelable) config().getDeviceMap().get(deviceId));
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static int drawable(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private RootConfigInfo config() {
        return new DataSerializationManager(app).getRootConfigInfo(ID);
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
