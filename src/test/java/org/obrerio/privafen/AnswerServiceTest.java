/*
 * Robolectric tests of AnswerService's answering rules and daily count. Each test starts
 * MainActivity, taps the answer button and takes the bound service from HomeFragment. It then
 * writes preferences directly and either calls shouldAnswer or fakes a call state.
 * CountingTelecomManager replaces TelecomManager so accepted calls are counted instead of
 * answered.
 */
package org.obrerio.privafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import dc.PremiumState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnswerServiceTest.CountingTelecomManager.class)
public class AnswerServiceTest {
    /**
     * Formatted the same way as countAnswer's date, so stored values built from it count as
     * today's.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /** Counts the calls that the app accepts. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        static int accepted;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PrivaFen.isAnswering = false;
        PremiumState.setPremium(false);
        CountingTelecomManager.accepted = 0;
        // Only the two permissions checked before answering starts are granted, so the toggle
        // starts answering without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /** Starts the app and switches answering on from the home screen. */
    private AnswerService startAnswering() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs queued main-thread work, including the service connection, so mService is set
        // before the click.
        ShadowLooper.idleMainLooper();
        prefs = PrivaFen.mSharedPreferences;
        activity.findViewById(R.id.answer_button).performClick();
        return ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home)).mService;
    }

    private void storeDailyAnswers(String value) {
        // commit writes synchronously, so the next read of the store sees this value; the encoding
        // matches the one countAnswer writes.
        prefs.edit().putString("daily_answers", Base64.encodeToString(value.getBytes(), Base64.NO_WRAP)).commit();
    }

    @Test
    public void ringingCallIsAnsweredAndCounted() {
        startAnswering();
        prefs.edit().putBoolean("answer_all_calls", true).commit();
        // A count from another day is treated as 0, so the first accepted call stores 1, not 4.
        storeDailyAnswers("20200101_3");
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);

        // The shadow delivers the ringing state to the registered listener at once, which accepts
        // the call and counts it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(1, CountingTelecomManager.accepted);
        assertEquals(1, PrivaFen.DailyAnswerStore.getTodayAnswerCount());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(2, PrivaFen.DailyAnswerStore.getTodayAnswerCount());
    }

    @Test
    public void dailyStoreCountsOnlyToday() {
        startAnswering();
        storeDailyAnswers(TODAY + "_3");
        // At 3 the limit is not reached and at 4 it is, so these tests treat 4 as the free daily
        // limit.
        assertEquals(3, PrivaFen.DailyAnswerStore.getTodayAnswerCount());
        assertFalse(PrivaFen.DailyAnswerStore.hasReachedDailyLimit());
        storeDailyAnswers(TODAY + "_4");
        assertTrue(PrivaFen.DailyAnswerStore.hasReachedDailyLimit());
        // The same kind of count stored under an old date is ignored entirely.
        storeDailyAnswers("20200101_9");
        assertEquals(0, PrivaFen.DailyAnswerStore.getTodayAnswerCount());
        assertFalse(PrivaFen.DailyAnswerStore.hasReachedDailyLimit());
    }

    @Test
    public void dailyLimitStopsAnsweringUnlessPremium() {
        AnswerService service = startAnswering();
        prefs.edit().putBoolean("answer_all_calls", true).commit();
        storeDailyAnswers(TODAY + "_4");
        // The limit is checked before answer_all_calls, so even answer-all is refused; premium
        // skips the limit.
        assertFalse(service.shouldAnswer("5550100"));
        PremiumState.setPremium(true);
        assertTrue(service.shouldAnswer("5550100"));
    }

    @Test
    public void whitelistLetsListedNumbersThrough() {
        AnswerService service = startAnswering();
        // The space after the comma is trimmed away, so the second number still matches.
        prefs.edit().putString("whitelist", "5550100, 5550199").commit();
        assertTrue(service.shouldAnswer("5550199"));
        assertFalse(service.shouldAnswer("5550123"));
    }

    @Test
    public void wiredHeadphonesLetCallsThroughWhenEnabled() {
        AnswerService service = startAnswering();
        shadowOf(service.getSystemService(AudioManager.class)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        // A wired headset alone does not lead to an answer until headphone_enabled is set.
        assertFalse(service.shouldAnswer("5550123"));
        prefs.edit().putBoolean("headphone_enabled", true).commit();
        assertTrue(service.shouldAnswer("5550123"));
    }

    @Test
    public void bluetoothHeadsetMustBeAPreferredDevice() {
        // The proxy and BLUETOOTH_CONNECT must be in place before answering starts, because
        // startAnswering requests the proxy only at that moment and only with the permission.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        AnswerService service = startAnswering();
        // Lets the proxy callback run so the service's headset field is filled.
        ShadowLooper.idleMainLooper();
        prefs.edit().putBoolean("headset_enabled", true).commit();
        // With no preferred devices stored, any connected headset is enough.
        assertTrue(service.shouldAnswer("5550123"));
        prefs.edit().putStringSet("bt_preferred_devices", Set.of("66:77:88:99:AA:BB")).commit();
        // A preferred set that lacks the connected address refuses the call.
        assertFalse(service.shouldAnswer("5550123"));
        prefs.edit().putStringSet("bt_preferred_devices", Set.of("00:11:22:33:44:55")).commit();
        assertTrue(service.shouldAnswer("5550123"));
    }
}
