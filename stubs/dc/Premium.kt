// Stand-ins for the premium helper SDK's premium state, its flags and the happy-moment task (the
// SDK is not served here). The user is never premium unless a test's own call says so.
package dc

import androidx.appcompat.app.AppCompatActivity
import bf.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

object PremiumState {
    @JvmStatic
    var isPremium = false
}

class PremiumManager {
    @JvmField
    val flags = Flags()

    class Flags {
        @JvmField
        var premiumOfferShown = false
        @JvmField
        var happyMomentShown = false
    }

    companion object {
        private val manager = PremiumManager()

        fun getInstance() = manager
    }
}

/** Shows the happy moment after the delay; the stand-in has no rate dialog or ad, so it logs it. */
class ShowHappyMomentTask(
    private val delayMillis: Long,
    private val manager: PremiumManager,
    private val activity: AppCompatActivity,
    private val requestCode: Int,
    a: Any?,
    b: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        Logger.log("Happy moment shown: Activity=%s", activity.javaClass.simpleName)
    }
}
