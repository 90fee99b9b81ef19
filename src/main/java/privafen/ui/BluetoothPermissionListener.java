package privafen.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.obrerio.privafen.SettingsActivity.SettingsFragment;

public final class BluetoothPermissionListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public BluetoothPermissionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int _code = SettingsFragment.REQUEST_CODE;
        Fragment frag = this.fragment;
        // Only BLUETOOTH_CONNECT is requested here. The request code read above is not passed
        // along.
        this.fragment.permissionLauncher.launch(new String[]{"android.permission.BLUETOOTH_CONNECT"});
    }
}
