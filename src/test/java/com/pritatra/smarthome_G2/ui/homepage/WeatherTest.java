/*
 * Drives the home screen's weather banner against a local weather server, whose address the app
 * reads from the weather.url property, with the location taken from the standin.location property
 * and GPS enabled. One test checks that the first fix is saved as coordinates and city, that the
 * banner fills to three pages, and that the refresh button locates again and shows the new place's
 * forecast. The other test saves a coordinate, removes the location property, and checks that the
 * saved value is kept while the failed fetch shows the network error toast.
 */
package com.pritatra.smarthome_G2.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.standin.StandInWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private final AppHarness harness = new AppHarness();
    private final StandInWeather weather = new StandInWeather();

    @Before
    public void setUp() throws Exception {
        // The weather server's start result becomes weather.url, which must be set before the home
        // screen first asks for weather.
        System.setProperty("weather.url", weather.start(0));
        System.setProperty("standin.location", "116.40,39.90,Beijing");
        shadowOf((LocationManager) harness.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        harness.stop();
        weather.stop();
        // Only the location property is cleared here, because every setUp sets weather.url again.
        System.clearProperty("standin.location");
    }

    /**
     * Reads the weather text on the pager's first child view, which these tests take as the first
     * day's page.
     */
    private static String firstPageText(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.Weather_Banner);
        return ((TextView) pager.getChildAt(0).findViewById(R.id.TextView_Weather)).getText().toString();
    }

    @Test
    public void homeLocatesOnceThenShowsOnePagePerDayAndRefreshLocatesAgain() throws Exception {
        Activity home = harness.home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.Weather_Banner);
        harness.waitFor("forecast", () -> pager.getAdapter().getCount() == 3);
        // The input 116.40,39.90 is stored as 116.4,39.9, so the saved string is the coordinates
        // in their shortest decimal form rather than the property text.
        assertEquals("116.4,39.9", CommSpMgr.getLocLatLong(harness.app));
        assertEquals("Beijing", CommSpMgr.getLocCity(harness.app));
        // The first page must show the condition text the weather server gives for Beijing's first
        // day.
        assertEquals("晴", firstPageText(home));

        // Changing the property before the click makes the refresh's location request return the
        // second place.
        System.setProperty("standin.location", "121.47,31.23,Shanghai");
        pager.getChildAt(0).findViewById(R.id.ImageView_Refresh).performClick();
        harness.waitFor("new place", () -> "Shanghai".equals(CommSpMgr.getLocCity(harness.app)));
        harness.waitFor("its forecast", () -> "阴".equals(firstPageText(home)));
    }

    @Test
    public void savedPlaceIsReusedAndNoAnswerIsReported() throws Exception {
        // A coordinate is saved beforehand, and the location property is cleared so no new fix can
        // arrive.
        CommSpMgr.setLocLatLong(harness.app, "10.0,10.0");
        System.clearProperty("standin.location");
        harness.home();
        // The failed fetch must surface as the app's network error string in the latest toast, and
        // the saved coordinate must stay as it was.
        harness.waitFor("network error toast", () -> harness.app.getString(R.string.network_err_info).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10.0,10.0", CommSpMgr.getLocLatLong(harness.app));
    }
}
