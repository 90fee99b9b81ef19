/*
 * Robolectric tests of SettingsActivity and its SettingsFragment. They check that answer_all_calls
 * disables the other answering rules, both when the screen opens and when it is toggled. They
 * check that preferred Bluetooth devices are listed from paired devices only while the adapter is
 * on. They also check that the app-settings, Bluetooth-permission and support entries start the
 * expected intent or permission request.
 */
package org.obrerio.privafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.SwitchPreference;

import com.zipoapps.premiumhelper.ui.preferences.common.OpenSettingsPreference;
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity startSettings() {
        // Idling lets the fragment finish creating its preferences before the tests look them up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private void assertDependentsEnabled(SettingsActivity.SettingsFragment fragment, boolean enabled) {
        // These are the four preferences that answer_all_calls governs; passing the key as the
        // message names whichever one fails.
        for (String key : new String[]{"whitelist", "headphone_enabled", "headset_enabled", "bt_preferred_devices"}) {
            assertEquals(key, enabled, fragment.findPreference(key).isEnabled());
        }
    }

    @Test
    public void answerAllCallsDisablesDependentsAtCreationAndLive() {
        // Stored before the activity starts, so the disabled state must come from the initial
        // value rather than from a change event.
        PrivaFen.mSharedPreferences.edit().putBoolean("answer_all_calls", true).commit();
        SettingsActivity activity = startSettings();
        // The action bar must also show the up arrow.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        SettingsActivity.SettingsFragment fragment = fragment(activity);
        assertDependentsEnabled(fragment, false);

        ((SwitchPreference) fragment.findPreference("answer_all_calls")).setChecked(false);
        // Switching answer_all_calls off re-enables all four at once, without restarting the
        // screen.
        assertDependentsEnabled(fragment, true);
        ((SwitchPreference) fragment.findPreference("answer_all_calls")).setChecked(true);
        assertDependentsEnabled(fragment, false);
    }

    @Test
    public void pairedDevicesAreOfferedOnlyWithBluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Set.of(headset));

        shadowOf(adapter).setEnabled(true);
        MultiSelectListPreference devices = fragment(startSettings()).findPreference("bt_preferred_devices");
        // Entries show device names and entry values hold their addresses, so the stored set
        // contains addresses, which is what AnswerService compares against.
        assertArrayEquals(new CharSequence[]{"Headset"}, devices.getEntries());
        assertArrayEquals(new CharSequence[]{"00:11:22:33:44:55"}, devices.getEntryValues());

        // With the adapter off, a freshly started screen offers no devices, even though one is
        // still paired.
        shadowOf(adapter).setEnabled(false);
        devices = fragment(startSettings()).findPreference("bt_preferred_devices");
        assertEquals(0, devices.getEntries().length);
        assertEquals(0, devices.getEntryValues().length);
    }

    @Test
    public void appSettingsButtonOpensTheAppDetailsPage() {
        SettingsActivity activity = startSettings();
        activity.findViewById(R.id.app_settings_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent must open this package's details page through the package: scheme, with
        // NEW_TASK as its only flag.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:org.obrerio.privafen", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void bluetoothButtonAsksForBluetoothConnect() {
        SettingsActivity activity = startSettings();
        // The button requests BLUETOOTH_CONNECT alone.
        activity.findViewById(R.id.bluetooth_permission_button).performClick();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void supportPreferenceOpensSettingsWithTheSupportAddresses() {
        SettingsActivity activity = startSettings();
        // Creating the preference with a null attribute set and clicking it must start the
        // settings activity carrying both support extras.
        new OpenSettingsPreference(activity, null).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PHSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("support@example.org", extras.getString("support_email"));
        assertEquals("vip-support@example.org", extras.getString("support_email_vip"));
    }
}
