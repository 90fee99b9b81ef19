package privafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import bf.Logger;
import dc.PremiumManager;
import dc.PremiumState;
import dc.ShowHappyMomentTask;

import org.obrerio.privafen.AnswerService;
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
        String[] _answerPermissions = HomeFragment.PERMISSIONS;
        HomeFragment homeFrag = this.fragment;
        if (!PrivaFen.isAnswering) {
            String[] _perms = HomeFragment.PERMISSIONS;
            boolean allGranted = true;
            // Only the first two entries of PERMISSIONS are checked, so the array must hold at
            // least two. Any nonzero result counts as not granted.
            for (int _idx = 0; _idx < 2; _idx++) {
                if (ContextCompat.checkSelfPermission(homeFrag.requireContext(), _perms[_idx]) != 0) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                // Non-premium users past the daily limit get the premium offer instead of
                // answering. The offer-shown flag is set after the offer is launched.
                if (PrivaFen.DailyAnswerStore.hasReachedDailyLimit() && !PremiumState.isPremium()) {
                    FragmentActivity _fragmentActivity = homeFrag.requireActivity();
                    PremiumManager.Companion.getInstance();
                    PremiumOffering.Companion.launchPremiumFlow(_fragmentActivity, "answer_all_calls", -1);
                    PremiumManager.Companion.getInstance().flags.premiumOfferShown = true;
                } else {
                    // mService is dereferenced without a check, so it must already be non-null
                    // here.
                    AnswerService _answerService = homeFrag.mService;
                    _answerService.startAnswering();
                    // The cast requires the hosting activity to be an AppCompatActivity, or it
                    // throws.
                    AppCompatActivity _activity = (AppCompatActivity) homeFrag.requireActivity();
                    Object[] _logArgs = { _activity.getClass().getSimpleName() };
                    Logger.log("onHappyMoment: Activity=%s", _logArgs);
                    PremiumManager _settings = PremiumManager.Companion.getInstance();
                    // The happy-moment flag is set before the task is scheduled.
                    _settings.flags.happyMomentShown = true;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(_activity), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, new ShowHappyMomentTask(500, _settings, _activity, -1, null, null));
                }
            } else {
                // With a permission missing, a dialog is shown first. Only the Allow button goes
                // on, through PermissionCallback.
                Context _context = homeFrag.requireContext();
                HomeFragment.PermissionCallback _callback = new HomeFragment.PermissionCallback(homeFrag);
                new AlertDialog.Builder(_context).setTitle(_context.getString(R.string.sensitive_permission_title)).setMessage(_context.getString(R.string.sensitive_permission_message)).setNegativeButton(_context.getString(R.string.deny),
                                new re.DenyClickListener()).setPositiveButton(_context.getString(R.string.allow), new re.AllowClickListener(_callback))
                        .show();
            }
        } else {
            AnswerService _answerService = homeFrag.mService;
            _answerService.stopAnswering();
        }
        // Runs after every branch, including the dialog and premium paths, where the answering
        // state may not have changed yet.
        homeFrag.updateUi();
    }
}
