/*
 * Launches MainActivity under Robolectric and checks the start-up state it leaves behind: the
 * support address in the premium configuration, notification channel channel_01, the home
 * fragment's service, the initialized flag and the screen condition.
 */
package org.obrerio.privafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import config.ConfigKeys;
import premium.PremiumHelper;
import privafen.ui.FunctionAdapter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsHomeScreenBoundToAnswerService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so posted start-up work has
        // finished before the checks.
        ShadowLooper.idleMainLooper();

        PrivaFen app = (PrivaFen) RuntimeEnvironment.getApplication();
        // The stub configuration keys its values by enum name; a null PremiumHelper.instance
        // throws here rather than failing the assertion.
        assertEquals("support@example.org",
                PremiumHelper.instance.getConfiguration().getValues().get(ConfigKeys.supportEmail.getKey()));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel_01"));
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home);
        assertNotNull(home.mService);
        assertTrue(PrivaFen.isInitialized);
        assertFalse(new FunctionAdapter(new MainActivity.ScreenCondition()).shouldKeepOnScreen());
    }
}
