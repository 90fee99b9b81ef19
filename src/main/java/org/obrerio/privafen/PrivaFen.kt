/*
 * Starts the app process and holds a per-day answer counter. onCreate fills a PremiumHelper
 * configuration builder from string, layout and color resources, checks it, and builds one shared
 * PremiumHelper. It then preloads offer SKUs, creates a silent notification channel and finally
 * assigns mSharedPreferences. DailyAnswerStore reads a Base64 date-and-count record from those
 * preferences and compares it with today's date and freeDailyLimit, so it can only be called once
 * onCreate has finished.
 */
package org.obrerio.privafen

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zipoapps.ads.config.AdManagerConfiguration
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import com.zipoapps.premiumhelper.performance.StartupPerformanceTracker
import config.ConfigKeys
import org.obrerio.privafen.billing.BillingHelper
import premium.PremiumHelper
import rate.RateDialogConfig
import rate.RateHelper
import rate.SupportEmails
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date

class PrivaFen : Application() {

    companion object {

        /**
         * Declared lateinit and assigned as the last step of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mSharedPreferences: SharedPreferences
        @JvmField
        var freeDailyLimit = 4

        @JvmField
        var isInitialized: Boolean = false
        @JvmField
        var isAnswering: Boolean = false

    }

    object DailyAnswerStore {
        /**
         * True only when the stored date is today and the count is at or above freeDailyLimit.
         * With the limit at 4, counts of 3 and 4 give false and true. A record from an earlier day
         * gives false whatever its count.
         */
        @JvmStatic
        fun hasReachedDailyLimit(): Boolean {
            val parts = getDailyAnswers()
            val date = parts[0]
            // Throws NumberFormatException if the part after the underscore is not an integer.
            val count = Integer.parseInt(parts[1])
            // Today's date is formatted the same way as the stored date, so a plain string
            // comparison decides whether the record is current.
            val today = SimpleDateFormat("yyyyMMdd").format(Date())
            return date == today && count >= freeDailyLimit
        }

        @JvmStatic
        fun getTodayAnswerCount(): Int {
            val parts = getDailyAnswers()
            val date = parts[0]
            val count = Integer.parseInt(parts[1])
            val today = SimpleDateFormat("yyyyMMdd").format(Date())
            return if (date == today) {
                count
            } else {
                0
            }
        }

        /**
         * Every read in DailyAnswerStore goes through this method, so all of them need onCreate to
         * have set mSharedPreferences.
         */
        fun getPreferences(): SharedPreferences {
            return mSharedPreferences
        }

        // Stored as Base64 of "<yyyyMMdd>_<count>"
        fun getDailyAnswers(): Array<String> {
            // If the key is missing, the fixed Base64 default is decoded instead. The decoded text
            // is read as UTF-8.
            val str = String(
                Base64.decode(
                    getPreferences().getString(
                        "daily_answers",
                        "MjAyMDA1MjdfMA=="
                    ), Base64.DEFAULT
                ),
                StandardCharsets.UTF_8
            )
            // The parts are read by index 0 and 1, so text without an underscore makes callers
            // throw ArrayIndexOutOfBoundsException.
            return str.split("_").toTypedArray()
        }
    }

    fun getBillingHelper(activity: Activity): BillingHelper {
        // Each call builds a new BillingHelper tied to the given activity; nothing is cached.
        return BillingHelper(activity)
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize the Premium Helper configuration
        val builder = PremiumHelperConfiguration.a_2(0)
        builder.i = MainActivity::class.java
        val mainSku = getString(R.string.ph_main_sku)
        // The main SKU comes from resources. It must be non-empty or the check further down
        // throws, and it is preloaded once the helper exists.
        builder.b[ConfigKeys.defaultOfferSkuName.key] = mainSku
        builder.d = intArrayOf(R.layout.activity_start_like_pro_x_to_close)
        builder.g = intArrayOf(R.layout.activity_relaunch_premium)
        builder.h = intArrayOf(R.layout.activity_relaunch_premium_one_time)

        // Rate dialog
        val rateType = ConfigKeys.RateDialogType.STARS
        val rateMode = RateHelper.RateMode.VALIDATE_INTENT
        val mainColor: Int? = R.color.ph_main_color
        if (mainColor == null) {
            throw IllegalStateException("Main button color is mandatory")
        }
        // Only the main color is passed; the other five slots are null.
        val rateDialogConfig = RateDialogConfig(mainColor, null, null, null, null, null)
        val minStars: Int? = 3
        val supportEmail = getString(R.string.ph_support_email)
        val supportEmailVip = getString(R.string.ph_support_email_vip)
        // Support emails are required for every rate type except THUMBSUP. With STARS, a blank
        // support or VIP address throws at startup.
        val supportEmails = if (rateType != ConfigKeys.RateDialogType.THUMBSUP) {
            if (supportEmail.isBlank() || supportEmailVip.isBlank()) {
                throw IllegalStateException("Support emails are mandatory when rate type is : " + rateType.name)
            }
            SupportEmails(supportEmail, supportEmailVip)
        } else {
            null
        }
        // The rate type and mode are stored as enum names, because these values are strings.
        builder.b[ConfigKeys.rateDialogType.key] = rateType.name
        builder.m = rateDialogConfig
        builder.b[ConfigKeys.rateDialogMode.key] = rateMode.name
        if (supportEmails != null) {
            builder.a(ConfigKeys.supportEmail, supportEmails.email)
            builder.a(ConfigKeys.supportEmailVip, supportEmails.vipEmail)
        }
        if (minStars != null) {
            // The minimum star count is stored as text, for example "3".
            builder.b[ConfigKeys.rateMinStars.key] = minStars.toString()
        }

        // Ads
        val adsConfig = AdManagerConfiguration.Builder()
            .bannerAd(getString(R.string.ph_banner_ad_id))
            .interstitialAd(getString(R.string.ph_interstitial_ad_id))
            .rewardedAd(getString(R.string.ph_rewarded_ad_id))
            .nativeAd(getString(R.string.ph_native_ad_id))
            .exitBannerAd(getString(R.string.ph_exit_banner_ad_id))
            .exitNativeAd(getString(R.string.ph_exit_native_ad_id))
            .build()
        // Missing ad ids are stored as "" rather than null. The checks below treat both the same.
        builder.b[ConfigKeys.bannerAdId.key] = adsConfig.banner ?: ""
        builder.b[ConfigKeys.interstitialAdId.key] = adsConfig.interstitial
        builder.b[ConfigKeys.nativeAdId.key] = adsConfig.native ?: ""
        builder.b[ConfigKeys.rewardedAdId.key] = adsConfig.rewarded ?: ""
        builder.b[ConfigKeys.exitBannerAdId.key] = adsConfig.exit_banner ?: ""
        builder.b[ConfigKeys.exitNativeAdId.key] = adsConfig.exit_native ?: ""
        // The test device list is added only when the ad configuration has one.
        val testAdvertisingIds = adsConfig.testAdvertisingIds
        if (testAdvertisingIds != null) {
            builder.n.putStringArray("test_advertising_ids", testAdvertisingIds.toTypedArray())
        }

        builder.k = false
        val intervalType = ConfigKeys.IntervalType.SESSION
        builder.a(ConfigKeys.shortInterval, 30L)
        builder.a(ConfigKeys.shortIntervalType, intervalType)
        builder.a(ConfigKeys.longInterval, 120L)
        builder.a(ConfigKeys.longIntervalType, intervalType)
        builder.a(ConfigKeys.devStoreRealPurchase, true)
        // Boolean settings go into the string map as "true".
        builder.b[ConfigKeys.licenseFieldValidation.key] = true.toString()
        builder.b[ConfigKeys.termsLink.key] = getString(R.string.ph_terms_link)
        builder.b[ConfigKeys.privacyPolicyLink.key] = getString(R.string.ph_privacy_policy_link)

        // Validate the configuration
        if (builder.i == null) {
            throw IllegalArgumentException("PremiumHelper: Please configure mainActivityClass.")
        }
        val layoutsOptional = builder.l
        // The three layout checks apply only when the flag read into layoutsOptional is false.
        // When they apply, each layout array must have at least one entry.
        if (!layoutsOptional && builder.d.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for StartLikePro activity.")
        }
        if (!layoutsOptional && builder.g.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchPremium activity.")
        }
        if (!layoutsOptional && builder.h.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchOneTime activity.")
        }
        val values = builder.b
        if (values[ConfigKeys.defaultOfferSkuName.key].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure default name for main offer SKU.")
        }
        // A one-time SKU key that is absent passes, but one set to an empty string throws.
        val oneTimeSku = values[ConfigKeys.oneTimeOfferSku.key]
        val strikethroughSku = values[ConfigKeys.oneTimeOfferSkuStrikethrough.key]
        // Unset is allowed, an empty value is not
        if ((oneTimeSku != null && oneTimeSku.isEmpty()) || (strikethroughSku != null && strikethroughSku.isEmpty())) {
            throw IllegalArgumentException("PremiumHelper: ONE_TIME and ONETIME_OFFER_STRIKETHROUGH cannot be empty")
        }
        // A one-time SKU needs a strikethrough SKU as well. Setting the one-time SKU to "x" while
        // leaving the strikethrough unset throws. The reverse case is not checked here.
        if (!values[ConfigKeys.oneTimeOfferSku.key].isNullOrEmpty() &&
            values[ConfigKeys.oneTimeOfferSkuStrikethrough.key].isNullOrEmpty()
        ) {
            throw IllegalArgumentException("PremiumHelper: You must configure both ONE_TIME and ONETIME_OFFER_STRIKETHROUGH sku to show one-time relaunch view.")
        }
        if (!layoutsOptional && values[ConfigKeys.oneTimeOfferSku.key] != null && builder.h.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure relaunchOneTimeActivityLayout to show one-time relaunch view.")
        }
        // The banner and interstitial IDs are tested together. Throwing needs both to be empty or
        // absent, so either one alone is enough.
        if (values[ConfigKeys.bannerAdId.key].isNullOrEmpty() && values[ConfigKeys.interstitialAdId.key].isNullOrEmpty()) {
            throw IllegalArgumentException("Please provide ads configuration.")
        }
        if (values[ConfigKeys.termsLink.key].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure Terms and Conditions url")
        }
        if (values[ConfigKeys.privacyPolicyLink.key].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure Privacy url")
        }
        if (values[ConfigKeys.rateDialogType.key].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: RateDialog is not configured")
        }
        // The MREC unit is checked only when the ads provider value is exactly "APPLOVIN".
        if (values[ConfigKeys.adsProvider.key] == "APPLOVIN" && values[ConfigKeys.appLovinMrecUnitId.key].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: AppLovin MREC unit ID is not defined")
        }

        val phConfig = PremiumHelperConfiguration(
            builder.i!!, null, null, builder.c, builder.d, null,
            null, builder.g, builder.h, false, builder.k, builder.l, builder.m, builder.n, builder.b
        )

        // Initialize and use the configuration
        if (PremiumHelper.instance == null) {
            // The instance is checked again inside the lock, so two threads that both saw null
            // cannot each create and initialize a helper.
            synchronized(PremiumHelper) {
                if (PremiumHelper.instance == null) {
                    StartupPerformanceTracker.a_2.a().b?.setPhStartTimestamp(System.currentTimeMillis())
                    val premiumHelper = PremiumHelper(this, phConfig)
                    PremiumHelper.instance = premiumHelper
                    PremiumHelper.initialize(premiumHelper)
                }
            }
        }

        // Preload main offer sku
        PremiumHelper.getInstance().preloadOfferSku(ConfigKeys.defaultOfferSkuName.key)

        // Preload special offer sku
        val premiumHelper = PremiumHelper.getInstance()
        // Both special-offer keys are preloaded even if they were never configured.
        premiumHelper.preloadOfferSku(ConfigKeys.oneTimeOfferSku.key)
        premiumHelper.preloadOfferSku(ConfigKeys.oneTimeOfferSkuStrikethrough.key)

        // These writes go through getInstance, so they must come after the helper is created
        // above.
        PremiumHelper.getInstance().preferences.putValue(0, ConfigKeys.shortInterval.key)
        PremiumHelper.getInstance().preferences.putValue(0, ConfigKeys.longInterval.key)

        // Create a notification channel (Android 8.0+)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = getString(R.string.app_name)
        // The channel has no sound, no vibration and no badge. Android keeps the sound and
        // vibration of a channel that already exists with the same ID, so changing them here does
        // not affect existing installs.
        val channel = NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_DEFAULT).apply {
            setSound(null, null)
            vibrationPattern = null
            setShowBadge(false)
        }
        // Preferences are opened after this call, so anything in onCreate that used
        // DailyAnswerStore before this point would fail on the unset field.
        notificationManager.createNotificationChannel(channel)

        // Get SharedPreferences instance
        mSharedPreferences = getSharedPreferences("${packageName}_preferences", MODE_PRIVATE)
    }
}
