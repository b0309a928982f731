package com.pritatra.smarthome_G2.ui.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.alarm.AlarmActivity;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.standin.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmpTest {
    @Test
    public void shots() throws Exception {
        StandInGateway gateway = new StandInGateway(System.getProperty("smarthome.host"), StandInGateway.class.getResourceAsStream("house.xml")).start();
        Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId("00AABBCCDDEE");
        g.setIp(System.getProperty("smarthome.host"));
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        for (int i = 0; i < 100 && new DataSerializationManager(RuntimeEnvironment.getApplication()).getRootConfigInfo("00AABBCCDDEE") == null; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle();
        Class<?>[] cs = {CreateFloorActivity.class, RoomListActivity.class, AddRoomActivity.class, AllDeviceListActivity.class, RemindActivity.class, AlarmActivity.class, AbounLuxconActivity.class, ChatActivity.class};
        for (Class<?> c : cs) {
            Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View v = a.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bmp));
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + c.getSimpleName() + ".png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        }
        gateway.stop();
    }
}
