// Stand-ins for the premium helper SDK's rate dialog settings (the SDK is not served here).
package rate

class RateDialogConfig(val mainColor: Int, a: Any?, b: Any?, c: Any?, d: Any?, e: Any?)

class RateHelper {
    enum class RateMode { VALIDATE_INTENT }
}

class SupportEmails(val email: String, val vipEmail: String)
