package com.pritatra.smarthome_G2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.data.database.HostInfoDao;

import com.pritatra.standin.StandInGateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the program as it starts: the stand-in gateway on loopback (the build's smarthome.host
 * setting points the app at 127.0.0.1), the launcher activity of the manifest under the real
 * Application, and each activity or service the app starts, in turn. Call {@link #stop()} after.
 */
public class AppHarness {
    /**
     * The manifest's real Application.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public StandInGateway gateway;
    /**
     * Kept so stop() can tear everything down.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    /** Starts the stand-in gateway and returns the launcher activity, with the services the Application started. */
    public Activity launch() throws Exception {
        // The gateway's ports are fixed: wait while another run on this machine holds them.
        for (long end = System.currentTimeMillis() + 600000; gateway == null; Thread.sleep(200)) {
            // A fresh instance each attempt. A failed one is stopped to release any port it
            // already took. Waits up to ten minutes, 200 ms apart.
            StandInGateway g = new StandInGateway("127.0.0.1", StandInGateway.class.getResourceAsStream("house.xml"));
            try {
                gateway = g.start();
            } catch (java.net.BindException e) {
                g.stop();
                assertTrue("stand-in gateway ports busy", System.currentTimeMillis() < end);
            }
        }
        // Sounds (the alarm) play as on a device: any media the app opens is playable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Services the Application started in onCreate are created before the launcher runs.
        startServices();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(main);
    }

    /** From the launcher through the login screen's "no device" to the home screen. */
    public Activity home() throws Exception {
        launch();
        // Requires the launcher to have started the login screen.
        Activity login = next();
        login.findViewById(R.id.TextView_Non_Device).performClick();
        return next();
    }

    /**
     * Home with the stand-in saved as a host (with its own password when pwd is null) and its
     * drawer entry tapped, which connects to it.
     */
    public Activity homeWithHost(String pwd) throws Exception {
        launch();
        // Saved before the home screen is created, so its drawer lists the host.
        new HostInfoDao(app).saveOrUpdate(gateway.getId(), pwd != null ? pwd : gateway.getPassword());
        Activity login = next();
        login.findViewById(R.id.TextView_Non_Device).performClick();
        Activity main = next();
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        list.expandGroup(0);
        // Rows are built straight from the adapter, not from laid-out children. Only a click
        // listener on the row view itself fires.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            View row = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            // Every row showing the gateway id is clicked.
            if (gateway.getId().equals(((TextView) row.findViewById(R.id.TextView_Main_Menu_Name)).getText().toString())) {
                row.performClick();
            }
        }
        return main;
    }

    /** Home, connected to the stand-in, with its config fetched and cached. */
    public Activity connectedHome() throws Exception {
        Activity main = homeWithHost(null);
        String done = main.getString(R.string.get_config_succese);
        // Only the latest toast counts. A later one replacing it makes this time out.
        waitFor("config", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** Taps row POSITION of the RecyclerView LIST on the activity. */
    public void clickRow(Activity activity, int list, int position) {
        // Idling first lets pending layout bind the row. An unbound row is null and throws.
        idle();
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The activity the app started last, now created and resumed. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next() throws Exception {
        idle();
        // Each call consumes one started intent, in start order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return (T) start(intent);
    }

    private Activity start(Intent intent) throws Exception {
        // Only explicit intents work. The component must be set.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
        activities.add(ac);
        // Created, started and resumed, like a launch.
        ac.setup();
        // Services the activity started while coming up are created too.
        startServices();
        idle();
        return ac.get();
    }

    private void startServices() throws Exception {
        Intent intent;
        // Drains every pending service start. Each gets start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(c, intent).create().startCommand(0, 1));
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Checked on the test thread between idles. The sleeps give background threads time.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    public void idle() {
        // Runs every task due on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window of the activity into target/screens/NAME.png. */
    public File screenshot(Activity activity, String name) throws Exception {
        idle();
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getWidth(), v.getHeight());
        // Before layout the size is 0, which gives a 1 × 1 bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // Relative to the working directory.
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Leaves the activity as the back key does: paused, stopped and destroyed. */
    public void close(Activity activity) {
        // Activities not started through this harness are ignored.
        for (ActivityController<?> ac : activities) {
            if (ac.get() == activity) {
                ac.pause().stop().destroy();
            }
        }
    }

    public void stop() {
        // Newest first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed by the app
            }
        }
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        // ClientManager is a singleton: a search still running would hold the search port for the next test.
        com.pritatra.smarthome_G2.protocol.ClientManager.getInstance().stopSearchGateway();
        // Null when launch never got the gateway started.
        if (gateway != null) {
            gateway.stop();
        }
    }
}
