/*
 * Follows app start under Robolectric. The splash screen stores the server's settings in the
 * Settings preferences and, after a delay, opens MenuListActivity. The tests also show it
 * finishing with a toast and opening nothing, both when the server refuses the settings and when
 * the server is stopped. Looper time is advanced by hand so that delayed steps run without real
 * waiting.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import com.app.dmellos.fragments.SelectDateFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ApiTest {

    @Test
    public void splashLoadsSettingsAndOpensHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The settings are saved before the delayed step; the wait is on the stored RestaurantName
        // key.
        waitUntil(() -> splash.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("RestaurantName"));
        // Moves the paused main looper's clock forward three seconds, so work posted with a delay
        // of up to that length runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The menu is started with the very intent that the splash asked for.
        MenuListActivity main = Robolectric.buildActivity(MenuListActivity.class, next).setup().get();
        // Runs work still queued on the main looper, so the fragment placed in fragment_container
        // is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectDateFragment);
        assertEquals("Demo Restaurant", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals("Delivery", ((TextView) main.findViewById(R.id.txtDeliveryType)).getText().toString());
    }

    @Test
    public void splashClosesWhenSettingsAreRefusedOrTheServerFails() throws Exception {
        // The server's settings row is given RestaurantId 99, so the splash request is refused.
        api.db.getJSONObject("settings").put("RestaurantId", 99);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The test waits for any toast, then moves time forward so that the splash's closing step
        // can run.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(splash.getString(R.string.settings_notload), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // Stopping the api makes the next request fail outright, which gives the generic error
        // toast instead of settings_notload.
        api.stop();
        SplashScreenActivity offline = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(offline::isFinishing);
        assertEquals(offline.getString(R.string.somrthingwentwrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
