// Stand-in for the premium helper SDK's preference that opens its settings screen (the SDK is not
// served here): it takes the support addresses from the configuration that PrivaFen sets.
package com.zipoapps.premiumhelper.ui.preferences.common

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import config.ConfigKeys
import premium.PremiumHelper
import settingsaction.SupportSettingsListener

class OpenSettingsPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    @JvmField
    var O: String? = null
    @JvmField
    var P: String? = null
    @JvmField
    var Q: String? = null

    init {
        val values = PremiumHelper.getInstance().configuration.values
        O = values[ConfigKeys.supportEmail.key]
        P = values[ConfigKeys.supportEmailVip.key]
        onPreferenceClickListener = SupportSettingsListener(this, context)
    }
}
