// Stand-in for the premium helper SDK's settings screen configuration (the SDK is not served
// here): only the values that SupportSettingsListener gives are kept and put into the extras.
package tc

import android.os.Bundle

class SettingsConfig(
    private val supportEmail: String?, private val supportEmailVip: String?,
    a3: Any?, a4: Any?, a5: Any?, a6: Any?, a7: Any?, a8: Any?, a9: Any?, a10: Any?, a11: Any?, a12: Any?,
    a13: Any?, a14: Any?, a15: Any?, a16: Any?, a17: Any?, a18: Any?, a19: Any?, a20: Any?, a21: Any?,
    a22: Any?, a23: Any?, a24: Any?, a25: Any?, a26: Any?, a27: Any?, a28: Any?,
    private val flag: Boolean?, private val extra: String?
) {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("support_email", supportEmail)
        bundle.putString("support_email_vip", supportEmailVip)
        bundle.putBoolean("flag", flag == true)
        bundle.putString("extra", extra)
        return bundle
    }
}
