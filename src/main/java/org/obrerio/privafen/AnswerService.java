/*
 * While answering is switched on, a call-state listener watches for ringing, an ongoing
 * notification is shown and, if BLUETOOTH_CONNECT is granted, the headset profile proxy is
 * requested. That proxy arrives later through headsetListener. stopAnswering undoes each of these
 * steps, and onDestroy also calls it. Every ringing call goes through shouldAnswer, and each call
 * that is accepted is counted in shared preferences. PrivaFen.isAnswering mirrors the on/off state
 * for the rest of the app.
 */
package org.obrerio.privafen;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import dc.PremiumState;

/** Answers ringing calls by itself while answering is on, as the settings allow. */
public class AnswerService extends Service {
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    /**
     * Null until the proxy connects, and again after it disconnects or answering stops; while it
     * is null, shouldAnswer skips the Bluetooth rule.
     */
    private BluetoothHeadset headset;

    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Only the ringing state is considered. A call is counted only after it is accepted,
            // so refused calls never use up the daily allowance.
            if (state == TelephonyManager.CALL_STATE_RINGING && shouldAnswer(phoneNumber)) {
                getSystemService(TelecomManager.class).acceptRingingCall();
                countAnswer();
            }
        }
    };

    private final BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            headset = (BluetoothHeadset) proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            headset = null;
        }
    };

    /**
     * Hands clients in the same process the service itself; HomeFragment casts the binder it
     * receives to this type.
     */
    public class LocalBinder extends Binder {
        AnswerService getService() {
            return AnswerService.this;
        }
    }

    @Override
    public void onDestroy() {
        stopAnswering();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startAnswering() {
        PrivaFen.isAnswering = true;
        getSystemService(TelephonyManager.class).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(this, "channel_01")
                        .setSmallIcon(android.R.drawable.sym_action_call)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.answering_notification))
                        .setOngoing(true)
                        .build());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter or this permission no proxy is requested, so headset stays null and
        // Bluetooth devices never cause a call to be answered.
        if (adapter != null && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            adapter.getProfileProxy(this, headsetListener, BluetoothProfile.HEADSET);
        }
    }

    public void stopAnswering() {
        PrivaFen.isAnswering = false;
        getSystemService(TelephonyManager.class).listen(callListener, PhoneStateListener.LISTEN_NONE);
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        // Clearing the field keeps shouldAnswer from reading a proxy that has already been closed.
        if (headset != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, headset);
            headset = null;
        }
    }

    /**
     * Returns at the first rule that matches. The daily limit refuses before anything else unless
     * the user is premium. After that, answer_all_calls, the whitelist, wired headphones and a
     * connected Bluetooth headset each accept. If none match, the call keeps ringing.
     */
    boolean shouldAnswer(String phoneNumber) {
        if (PrivaFen.DailyAnswerStore.hasReachedDailyLimit() && !PremiumState.isPremium()) {
            return false;
        }
        SharedPreferences prefs = PrivaFen.mSharedPreferences;
        if (prefs.getBoolean("answer_all_calls", false)) {
            return true;
        }
        // Entries are trimmed and compared exactly, so the whitelist "5550100, 5550199" matches
        // "5550199". Empty entries, such as the single one an empty whitelist splits into, are
        // skipped, and a null number never matches.
        for (String number : prefs.getString("whitelist", "").split(",")) {
            if (!number.trim().isEmpty() && number.trim().equals(phoneNumber)) {
                return true;
            }
        }
        if (prefs.getBoolean("headphone_enabled", false)) {
            for (AudioDeviceInfo device : getSystemService(AudioManager.class).getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    return true;
                }
            }
        }
        if (prefs.getBoolean("headset_enabled", false) && headset != null) {
            Set<String> preferred = prefs.getStringSet("bt_preferred_devices", Collections.emptySet());
            for (BluetoothDevice device : headset.getConnectedDevices()) {
                // An empty preferred set lets any connected headset through; otherwise the
                // device's address must be in the set.
                if (preferred.isEmpty() || preferred.contains(device.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds one to today's count in daily_answers, in the form DailyAnswerStore reads. */
    private void countAnswer() {
        // Stores the date as yyyyMMdd, an underscore and the new count, Base64-encoded without
        // line breaks. With today's count at 2, the value becomes the date followed by _3. A value
        // stored on another day counts as 0, so each new day starts at _1.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String value = today + "_" + (PrivaFen.DailyAnswerStore.getTodayAnswerCount() + 1);
        PrivaFen.mSharedPreferences.edit()
                .putString("daily_answers", Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .apply();
    }
}
