package privafen.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.obrerio.privafen.SettingsActivity.SettingsFragment;

public final class AppSettingsClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public AppSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int _reqCode = SettingsFragment.REQUEST_CODE;
        Fragment frag = this.fragment;
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package name is hard-coded, so it must match the application id for the right
        // details page to open.
        Uri _scheme = Uri.fromParts("package", "org.obrerio.privafen", null);
        settingsIntent.setData(_scheme);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
        settingsIntent.setFlags(268435456);
        frag.startActivity(settingsIntent);
    }
}
