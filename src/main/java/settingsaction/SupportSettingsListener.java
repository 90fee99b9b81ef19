/*
 * On click, reads the preference's O, P and Q fields and packs them into a settings configuration.
 * It then starts the settings activity with that configuration as intent extras and reports the
 * click as handled.
 */
package settingsaction;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.zipoapps.premiumhelper.ui.preferences.common.OpenSettingsPreference;
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity;

/** Opens the settings screen configured with the preference's support e-mail addresses. */
public final class SupportSettingsListener implements Preference.OnPreferenceClickListener {

    public final OpenSettingsPreference preference;
    public final Context context;

    public SupportSettingsListener(OpenSettingsPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        // The fields are read at each click, so the values in force at that moment are used.
        String supportEmail = preference.O;
        String supportEmailVip = preference.P;
        String extra = preference.Q;

        // Arguments are positional: O and P lead, Q is last, the one before it is true, and every
        // other slot is null.
        tc.SettingsConfig settingsConfig = new tc.SettingsConfig(supportEmail, supportEmailVip, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, true, extra);
        Intent intent = new Intent(context, PHSettingsActivity.class);
        intent.putExtras(settingsConfig.toBundle());
        // The context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, as an
        // Activity context can.
        context.startActivity(intent);
        return true;
    }
}
