/*
 * Launches a runtime permission request through the settings fragment's registered launcher on
 * click; the result goes to whatever callback that launcher was registered with.
 */
package privafen.ui;

import android.view.View;

import org.obrerio.privafen.SettingsActivity.SettingsFragment;

public final class BluetoothPermissionListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public BluetoothPermissionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only BLUETOOTH_CONNECT is requested here.
        this.fragment.permissionLauncher.launch(new String[]{"android.permission.BLUETOOTH_CONNECT"});
    }
}
