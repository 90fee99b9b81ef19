/*
 * Used for the Deny button; dismissing is its only effect, whichever button index it receives.
 */
package re;

import android.content.DialogInterface;

/** The permission dialog's Deny button: closes the dialog and asks for nothing. */
public final class DenyClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
