// Stand-in for the premium helper SDK's entry point (the SDK is not served here): it holds the
// configuration that PrivaFen hands it and its preferences; it loads no offers or ads.
package premium

import android.app.Application
import android.content.Context
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration

class PremiumHelper(application: Application, val configuration: PremiumHelperConfiguration) {
    val preferences = Preferences(application)

    /** There is no store behind the stand-in, so there is nothing to preload. */
    fun preloadOfferSku(key: String) {
    }

    class Preferences(context: Context) {
        private val prefs = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)

        fun putValue(value: Int, key: String) {
            prefs.edit().putInt(key, value).apply()
        }
    }

    companion object {
        @JvmField
        var instance: PremiumHelper? = null

        fun initialize(premiumHelper: PremiumHelper) {
        }

        fun getInstance(): PremiumHelper = instance!!
    }
}
