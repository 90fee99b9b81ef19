/*
 * Adapts any Runnable into a dialog click listener, so whoever builds the dialog chooses what an
 * Allow press does.
 */
package re;

import android.content.DialogInterface;

/** The permission dialog's Allow button: runs the callback it was given. */
public final class AllowClickListener implements DialogInterface.OnClickListener {

    public final Runnable callback;

    public AllowClickListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; the callback runs on every click.
        this.callback.run();
    }
}
