/*
 * Base for Robolectric tests that talk to the local fake API server. Before each test it starts
 * the server with port 0, then points the JVM's HTTP proxy properties at the server's actual port,
 * so the app's plain HTTP requests route through it. After each test the server is stopped. The
 * helpers poll the main looper until a condition holds, report whether a progress dialog is
 * showing, and plant a GPS fix with location permission granted.
 */
package com.app.dmellos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import java.time.Duration;
import api.ApiServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        // Port 0 leaves the choice to the server. port() then gives the real one for the proxy
        // setting.
        api = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected void waitUntil(BooleanSupplier done) {
        // Deadline of 20 s. Each round runs 20 ms of main-looper time so posted callbacks and
        // delayed UI work move on, then checks the condition, then sleeps 20 ms of real time so
        // background request threads can finish.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The check runs after idling, so a condition already true still drains pending
            // main-thread work first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True while a progress dialog is up. */
    protected static boolean waiting() {
        // Only dialogs that are ProgressDialogs and still showing count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Location permission granted and the device's GPS last at this point. */
    protected static void locatedAt(double lat, double lng) {
        // Only fine location is granted, which passes permission checks that accept either fine or
        // coarse.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // A current timestamp makes this fix the newest one held by any provider.
        here.setTime(System.currentTimeMillis());
        // The provider must be enabled to be listed among the enabled providers that location code
        // iterates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
