// Stand-in for the premium helper SDK's settings screen (the SDK is not served here): an empty
// screen that is opened with the SettingsConfig extras.
package com.zipoapps.premiumhelper.ui.settings

import android.app.Activity

class PHSettingsActivity : Activity()
