/*
 * On click, requests every entry of the home fragment's PERMISSIONS array in one batch through
 * that fragment's launcher.
 */
package privafen.ui;

import android.view.View;

import org.obrerio.privafen.HomeFragment;

public final class PermissionRequestListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public PermissionRequestListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.permissionLauncher.launch(HomeFragment.PERMISSIONS);
    }
}
