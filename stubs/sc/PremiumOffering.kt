// Stand-ins for the premium helper SDK's premium offer (the SDK is not served here): the offer
// screen shows the configured StartLikePro layout; nothing can be bought through it.
package sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import premium.PremiumHelper

class PremiumOffering {
    companion object {
        fun launchPremiumFlow(activity: Activity, source: String, theme: Int) {
            activity.startActivity(Intent(activity, PremiumOfferActivity::class.java))
        }
    }
}

class PremiumOfferActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PremiumHelper.getInstance().configuration.startLikeProLayouts[0])
    }
}
