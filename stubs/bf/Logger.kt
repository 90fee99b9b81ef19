// Stand-in for the premium helper SDK's logger (the SDK is not served here): writes to logcat.
package bf

import android.util.Log

object Logger {
    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        Log.d("PremiumHelper", String.format(format, *args))
    }
}
