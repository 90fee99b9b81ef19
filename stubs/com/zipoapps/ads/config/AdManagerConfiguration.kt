// Stand-in for the premium helper SDK's ad configuration (the SDK is not served here): it only
// keeps the ad unit ids that it is given; no ads are loaded.
package com.zipoapps.ads.config

class AdManagerConfiguration(
    val banner: String?,
    val interstitial: String?,
    val rewarded: String?,
    val native: String?,
    val exit_banner: String?,
    val exit_native: String?,
    val testAdvertisingIds: List<String>?
) {
    class Builder {
        private val ids = arrayOfNulls<String>(6)

        fun bannerAd(id: String) = apply { ids[0] = id }
        fun interstitialAd(id: String) = apply { ids[1] = id }
        fun rewardedAd(id: String) = apply { ids[2] = id }
        fun nativeAd(id: String) = apply { ids[3] = id }
        fun exitBannerAd(id: String) = apply { ids[4] = id }
        fun exitNativeAd(id: String) = apply { ids[5] = id }

        fun build() = AdManagerConfiguration(ids[0], ids[1], ids[2], ids[3], ids[4], ids[5], null)
    }
}
