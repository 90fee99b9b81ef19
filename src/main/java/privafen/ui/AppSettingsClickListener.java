/*
 * Opens the system app-details settings screen for a package name fixed in code, started from the
 * settings fragment.
 */
package privafen.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.obrerio.privafen.SettingsActivity.SettingsFragment;

public final class AppSettingsClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public AppSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // This package name must match the installed application id for this app's page to open.
        settingsIntent.setData(Uri.fromParts("package", "org.obrerio.privafen", null));
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(settingsIntent);
    }
}
