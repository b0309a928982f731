package com.pritatra.smarthome_G2;

import android.app.Activity;

import com.pritatra.standin.StandInAccount;
import com.pritatra.standin.StandInWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (README): the stand-ins on loopback, the app from its launcher with its
 * Application, then "no device" on the login screen; PNGs of both screens go to target/screens/.
 * Run with: mvn -B -ntp test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        // Port 0 lets each server pick a free port. The address each start call returns goes into
        // the system properties before the harness launches the app.
        StandInAccount account = new StandInAccount();
        StandInWeather weather = new StandInWeather();
        System.setProperty("account.server", account.start(0));
        System.setProperty("weather.url", weather.start(0));
        System.setProperty("standin.location", "116.40,39.90,Beijing");
        AppHarness h = new AppHarness();
        try {
            h.launch();
            Activity login = h.next();
            System.out.println("screen: " + h.screenshot(login, "login"));
            login.findViewById(R.id.TextView_Non_Device).performClick();
            Activity main = h.next();
            // Gives the home screen time to finish loading before the screenshot is taken.
            Thread.sleep(2000);
            System.out.println("screen: " + h.screenshot(main, "home"));
        } finally {
            // Closes the app before the servers it talks to.
            h.stop();
            account.stop();
            weather.stop();
        }
    }
}
