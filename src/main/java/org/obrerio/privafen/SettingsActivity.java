/*
 * Hosts a preference screen and keeps four of its preferences enabled only while the
 * answer_all_calls switch is off. The activity places SettingsFragment into the settings container
 * and wires two buttons to listeners that receive that fragment. The fragment loads
 * root_preferences and sets the enabled state once from stored values. It fills the
 * preferred-device choices with the fixed resource entries plus any bonded Bluetooth devices. It
 * also registers itself on the default SharedPreferences, so later changes to answer_all_calls
 * toggle the same four preferences.
 */
package org.obrerio.privafen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import privafen.ui.AppSettingsClickListener;
import privafen.ui.BluetoothPermissionListener;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The fragment instance is created here and passed to both button listeners, so they act
        // on the same fragment this transaction attaches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SettingsFragment fragment = new SettingsFragment();
        transaction.replace(R.id.settings, fragment);
        transaction.commit();
        findViewById(R.id.app_settings_button).setOnClickListener(new AppSettingsClickListener(fragment));
        findViewById(R.id.bluetooth_permission_button).setOnClickListener(new BluetoothPermissionListener(fragment));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        public static final int REQUEST_CODE = 1;

        /**
         * Registered as a field initializer because registerForActivityResult must be called
         * before the fragment is created; the result callback ignores the outcome.
         */
        public final ActivityResultLauncher<String[]> permissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> { });

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // Registering on the default SharedPreferences lets onSharedPreferenceChanged below
            // see edits to answer_all_calls made on this screen.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getBaseContext());
            prefs.registerOnSharedPreferenceChangeListener(this);

            SwitchPreference answerHeadPref = findPreference("headphone_enabled");
            SwitchPreference answerHeadsetPref = findPreference("headset_enabled");
            EditTextPreference whitelistPref = findPreference("whitelist");
            MultiSelectListPreference preferredDevicePref = findPreference("bt_preferred_devices");

            // The four findPreference results are used without null checks, so each key must exist
            // in root_preferences. A missing answer_all_calls value reads as false, which leaves
            // all four enabled.
            if(prefs.getBoolean("answer_all_calls", false)) {
                whitelistPref.setEnabled(false);
                answerHeadPref.setEnabled(false);
                answerHeadsetPref.setEnabled(false);
                preferredDevicePref.setEnabled(false);
            }
            else {
                whitelistPref.setEnabled(true);
                answerHeadPref.setEnabled(true);
                answerHeadsetPref.setEnabled(true);
                preferredDevicePref.setEnabled(true);
            }

            String[] existingEntries = getResources().getStringArray(R.array.pref_bt_devices_entries);
            String[] existingValues = getResources().getStringArray(R.array.pref_bt_devices_values);

            ArrayList<String> btEntries = new ArrayList<String>(Arrays.asList(existingEntries));
            ArrayList<String> btValues = new ArrayList<String>(Arrays.asList(existingValues));

            // Bonded devices are added only when an adapter exists and is enabled; otherwise the
            // choices hold just the resource entries. Each device adds its name as the shown entry
            // and its address as the stored value, one item to each list, keeping both lists in
            // step.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter != null && adapter.isEnabled()) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                for(BluetoothDevice device : devices) {
                    btEntries.add(device.getName());
                    btValues.add(device.getAddress());
                }
            }

            // toArray with the resource arrays as templates returns a new, longer array when
            // devices were added; with none added, the lists fit exactly and are copied back into
            // the resource arrays themselves.
            preferredDevicePref.setEntries(btEntries.toArray(existingEntries));
            preferredDevicePref.setEntryValues(btValues.toArray(existingValues));

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
             // isAdded stops findPreference from running while the fragment is detached from its
             // activity. Only the answer_all_calls key triggers work here, repeating the enable
             // rule from onCreatePreferences.
             if(isAdded()) {
                 if ("answer_all_calls".equals(key)) {
                     SwitchPreference answerHeadPref = findPreference("headphone_enabled");
                     SwitchPreference answerHeadsetPref = findPreference("headset_enabled");
                     EditTextPreference whitelistPref = findPreference("whitelist");
                     MultiSelectListPreference preferredDevicePref = findPreference("bt_preferred_devices");

                     if (prefs.getBoolean("answer_all_calls", false)) {
                         whitelistPref.setEnabled(false);
                         answerHeadPref.setEnabled(false);
                         answerHeadsetPref.setEnabled(false);
                         preferredDevicePref.setEnabled(false);
                     } else {
                         whitelistPref.setEnabled(true);
                         answerHeadPref.setEnabled(true);
                         answerHeadsetPref.setEnabled(true);
                         preferredDevicePref.setEnabled(true);
                     }
                 }
             }
        }
    }
}
