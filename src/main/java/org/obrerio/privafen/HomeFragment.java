/*
 * Drives the home screen. It binds to AnswerService when the view is created and unbinds when the
 * view is destroyed, keeping the bound service in mService. The connection callback sets
 * PrivaFen.isInitialized, which releases the splash screen, and refreshes the button label and
 * today's count. Permission results also lead back to updateUi.
 */
package org.obrerio.privafen;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import privafen.ui.AnswerButtonListener;
import privafen.ui.PermissionRequestListener;

public class HomeFragment extends Fragment {

    /** The first two are checked before answering starts; the call log gives the caller's number. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CALL_LOG
    };

    /**
     * Null until the connection callback runs, and again after a disconnect.
     */
    public AnswerService mService;

    /**
     * Registered as a field so the launcher exists before the fragment starts, as the result API
     * requires. Whatever the user grants, the screen is refreshed.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> updateUi());

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((AnswerService.LocalBinder) binder).getService();
            // MainActivity's splash screen stays up until this becomes true.
            PrivaFen.isInitialized = true;
            updateUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private Button answerButton;
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        answerButton = view.findViewById(R.id.answer_button);
        statusText = view.findViewById(R.id.status_text);
        answerButton.setOnClickListener(new AnswerButtonListener(this));
        view.findViewById(R.id.permission_button).setOnClickListener(new PermissionRequestListener(this));
        // BIND_AUTO_CREATE creates the service if it is not already running.
        requireContext().bindService(new Intent(requireContext(), AnswerService.class), connection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView. If nothing else keeps the service alive,
        // Android destroys it, and its onDestroy stops answering.
        requireContext().unbindService(connection);
    }

    public void updateUi() {
        // The label follows the static flag, so this must be called after answering starts or
        // stops.
        answerButton.setText(PrivaFen.isAnswering ? R.string.stop_answering : R.string.start_answering);
        statusText.setText(getString(R.string.answered_today,
                PrivaFen.DailyAnswerStore.getTodayAnswerCount(), PrivaFen.freeDailyLimit));
    }

    /** Run by the permission dialog's Allow button: asks for every permission in PERMISSIONS. */
    public static final class PermissionCallback implements Runnable {
        private final HomeFragment fragment;

        public PermissionCallback(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Requests all three permissions at once; the result callback refreshes the screen.
            fragment.permissionLauncher.launch(PERMISSIONS);
        }
    }
}
