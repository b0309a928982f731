package com.pritatra.smarthome_G2.ui.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneGridAdapter;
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

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private Application app;
    private StandInGateway gateway;
    private ServiceController<CoreService> service;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new StandInGateway(System.getProperty("smarthome.host"), StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp(System.getProperty("smarthome.host"));
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        waitFor("config", () -> new DataSerializationManager(app).getRootConfigInfo(ID) != null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SceneMainFragment()).commit();
        waitFor("fragment", () -> host.findViewById(R.id.RecyclerView_Scene) != null);
    }

    @After
    public void tearDown() {
        ClientManager.getInstance().stopSearchGateway();
        service.destroy();
        gateway.stop();
    }

    private RecyclerView grid(int id) {
        RecyclerView rv = host.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void listsAreaAndIndependentScenes() throws Exception {
        assertEquals(2, grid(R.id.RecyclerView_Scene).getAdapter().getItemCount());
        assertEquals(1, grid(R.id.RecyclerView_Scene_Independent_Scene).getAdapter().getItemCount());
    }

    private SceneGridAdapter area() {
        return (SceneGridAdapter) grid(R.id.RecyclerView_Scene).getAdapter();
    }

    private View icon(int listId, int pos) {
        return grid(listId).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ImageView_Scene_Icon);
    }

    @Test
    public void filtersByFloorAndRoom() throws Exception {
        host.findViewById(R.id.RelativeLayout_Scene_Cate).performClick();
        RecyclerView floors = grid(R.id.RecyclerView_Scene_Floor);
        floors.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("3", area().getData().get(0).getId());
        floors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, area().getItemCount());
        assertEquals("1", area().getData().get(0).getId());
        grid(R.id.RecyclerView_Scene_Room).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, area().getItemCount());
    }

    @Test
    public void runsAndClosesAScene() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performClick();
        waitFor("scene lit", () -> area().getData().get(0).isSelected());
        icon(R.id.RecyclerView_Scene, 0).performClick();
        waitFor("scene off", () -> !area().getData().get(0).isSelected());
    }

    @Test
    public void deletesASceneOnLongPress() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("scene gone", () -> area().getItemCount() == 1);
        assertEquals(2, new DataSerializationManager(app).getRootConfigInfo(ID).getSceneList().size());
    }

    private void waitFor(String what, BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
