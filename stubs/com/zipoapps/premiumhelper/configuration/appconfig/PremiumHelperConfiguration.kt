// Stand-in for the premium helper SDK's configuration (the SDK is not served here): the builder
// that PrivaFen fills and checks, and the configuration that it hands to PremiumHelper.
package com.zipoapps.premiumhelper.configuration.appconfig

import android.os.Bundle
import config.ConfigKeys
import rate.RateDialogConfig

class PremiumHelperConfiguration(
    val mainActivityClass: Class<*>,
    pushMessageListener: Any?,
    introActivityClass: Any?,
    val startLikeProTextLayouts: IntArray,
    val startLikeProLayouts: IntArray,
    startLikeProNoTrialLayouts: Any?,
    relaunchLayouts: Any?,
    val relaunchPremiumLayouts: IntArray,
    val relaunchOneTimeLayouts: IntArray,
    isDebugMode: Boolean,
    val adManagerTestAds: Boolean,
    val useTestLayouts: Boolean,
    val rateDialogConfig: RateDialogConfig?,
    val debugData: Bundle,
    val values: Map<String, String?>
) {
    /** The builder: i main activity, d/g/h layouts, b the values by ConfigKeys key. */
    class a_2(mode: Int) {
        @JvmField var i: Class<*>? = null
        @JvmField val b = HashMap<String, String?>()
        @JvmField var c = IntArray(0)
        @JvmField var d = IntArray(0)
        @JvmField var g = IntArray(0)
        @JvmField var h = IntArray(0)
        @JvmField var k = false
        @JvmField var l = false
        @JvmField var m: RateDialogConfig? = null
        @JvmField val n = Bundle()

        fun a(key: ConfigKeys, value: Any) {
            b[key.key] = value.toString()
        }
    }
}
