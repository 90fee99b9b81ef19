/*
 * Reads the global answering flag, the fragment's permission list and service, and premium state,
 * and ends every path with a UI refresh. A missing permission leads to a rationale dialog whose
 * allow button carries the fragment's permission callback. A reached limit for a non-premium user
 * opens the premium offer and records that it was shown. Otherwise the service starts and a
 * happy-moment task is queued.
 */
package privafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import bf.Logger;
import dc.PremiumManager;
import dc.PremiumState;
import dc.ShowHappyMomentTask;

import org.obrerio.privafen.HomeFragment;
import org.obrerio.privafen.PrivaFen;
import org.obrerio.privafen.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import sc.PremiumOffering;

/**
 * Toggles answering from the home screen. When PrivaFen.isAnswering is false, it starts
 * answering, subject to permissions and the daily limit. Otherwise it stops answering.
 */
public final class AnswerButtonListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public AnswerButtonListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFrag = this.fragment;
        if (!PrivaFen.isAnswering) {
            boolean allGranted = true;
            // Only the first two entries of PERMISSIONS are checked, so the array must hold at
            // least two.
            for (int i = 0; i < 2; i++) {
                if (ContextCompat.checkSelfPermission(homeFrag.requireContext(), HomeFragment.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                // Premium users bypass the daily limit. Others at the limit get the offer flow
                // with a placement tag, and answering does not start.
                if (PrivaFen.DailyAnswerStore.hasReachedDailyLimit() && !PremiumState.isPremium()) {
                    PremiumOffering.Companion.launchPremiumFlow(homeFrag.requireActivity(), "answer_all_calls", -1);
                    PremiumManager.Companion.getInstance().flags.premiumOfferShown = true;
                } else {
                    homeFrag.mService.startAnswering();
                    // The cast requires the host activity to be an AppCompatActivity, otherwise it
                    // throws ClassCastException.
                    AppCompatActivity activity = (AppCompatActivity) homeFrag.requireActivity();
                    Logger.log("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
                    PremiumManager premiumManager = PremiumManager.Companion.getInstance();
                    premiumManager.flags.happyMomentShown = true;
                    // Launched on the activity's lifecycle scope, so the coroutine is cancelled if
                    // the activity is destroyed first.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, new ShowHappyMomentTask(500, premiumManager, activity, -1, null, null));
                }
            } else {
                // Nothing is requested yet: the dialog's allow button passes the fragment's
                // PermissionCallback on, and deny uses its own listener.
                Context context = homeFrag.requireContext();
                HomeFragment.PermissionCallback callback = new HomeFragment.PermissionCallback(homeFrag);
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.sensitive_permission_title)).setMessage(context.getString(R.string.sensitive_permission_message)).setNegativeButton(context.getString(R.string.deny),
                                new re.DenyClickListener()).setPositiveButton(context.getString(R.string.allow), new re.AllowClickListener(callback))
                        .show();
            }
        } else {
            homeFrag.mService.stopAnswering();
        }
        // Runs after every branch, including when only the dialog or the offer was shown.
        homeFrag.updateUi();
    }
}
