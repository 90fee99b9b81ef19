// Stand-in for the premium helper SDK's configuration keys (the SDK is not served here).
package config

enum class ConfigKeys {
    defaultOfferSkuName, oneTimeOfferSku, oneTimeOfferSkuStrikethrough, rateDialogType, rateDialogMode,
    rateMinStars, supportEmail, supportEmailVip, bannerAdId, interstitialAdId, nativeAdId, rewardedAdId,
    exitBannerAdId, exitNativeAdId, shortInterval, shortIntervalType, longInterval, longIntervalType,
    devStoreRealPurchase, licenseFieldValidation, termsLink, privacyPolicyLink, adsProvider, appLovinMrecUnitId;

    val key = name

    enum class RateDialogType { STARS, THUMBSUP }

    enum class IntervalType { SESSION }
}
