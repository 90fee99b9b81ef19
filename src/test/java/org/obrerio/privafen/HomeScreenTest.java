/*
 * Robolectric tests of the home screen's answer toggle and permissions button. startApp resets the
 * answering and premium flags, launches MainActivity and idles the main looper so HomeFragment is
 * bound before any click. The tests check the answering flag, the ongoing notification, the button
 * label, the premium offer at the daily limit and the permission dialog.
 */
package org.obrerio.privafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import dc.PremiumManager;
import dc.PremiumState;
import sc.PremiumOfferActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MainActivity activity;
    private Button toggle;

    @Before
    public void startApp() {
        PrivaFen.isAnswering = false;
        PremiumState.setPremium(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        toggle = activity.findViewById(R.id.answer_button);
    }

    /**
     * Grants only the two permissions checked before answering, so the toggle skips the dialog.
     */
    private void grantAnswerPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /**
     * Counts the notifications currently posted; while answering is on, exactly one is expected.
     */
    private int notificationCount() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void toggleWithPermissionsStartsAnsweringThenStopsIt() {
        grantAnswerPermissions();
        toggle.performClick();
        assertTrue(PrivaFen.isAnswering);
        // startAnswering has posted its ongoing notification; stopping must cancel it again.
        assertEquals(1, notificationCount());
        assertEquals(activity.getString(R.string.stop_answering), toggle.getText().toString());
        // Starting to answer also marks the happy moment as shown.
        assertTrue(PremiumManager.Companion.getInstance().flags.happyMomentShown);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the happy moment runs on the activity's lifecycleScope

        toggle.performClick();
        assertFalse(PrivaFen.isAnswering);
        assertEquals(0, notificationCount());
        assertEquals(activity.getString(R.string.start_answering), toggle.getText().toString());
    }

    @Test
    public void toggleAtDailyLimitShowsPremiumOfferUnlessPremium() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // A count of 4 under today's date puts the user at the free daily limit, so a non-premium
        // toggle opens the premium offer instead of starting.
        PrivaFen.mSharedPreferences.edit()
                .putString("daily_answers", Base64.encodeToString((today + "_4").getBytes(), Base64.NO_WRAP)).commit();
        grantAnswerPermissions();
        toggle.performClick();
        assertFalse(PrivaFen.isAnswering);
        assertEquals(PremiumOfferActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PremiumManager.Companion.getInstance().flags.premiumOfferShown);

        // Premium users are not held to the limit, so the same click now starts answering.
        PremiumState.setPremium(true);
        toggle.performClick();
        assertTrue(PrivaFen.isAnswering);
    }

    @Test
    public void toggleWithoutPermissionsShowsDialogWhereAllowAsksAndDenyDoesNot() {
        // With no permissions granted, the toggle shows the sensitive-permission dialog instead of
        // starting.
        toggle.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sensitive_permission_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Deny only dismisses the dialog, so no permission request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Allow asks for all of PERMISSIONS, the call log included; answering still stays off
        // because nothing has been granted yet.
        assertArrayEquals(HomeFragment.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(PrivaFen.isAnswering);
    }

    @Test
    public void permissionsButtonAsksForEveryPermission() {
        activity.findViewById(R.id.permission_button).performClick();
        // The separate permissions button requests the same full set.
        assertArrayEquals(HomeFragment.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
