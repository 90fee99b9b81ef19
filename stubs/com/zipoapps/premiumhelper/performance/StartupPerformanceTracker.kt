// Stand-in for the premium helper SDK's start-up tracker (the SDK is not served here): it keeps
// the start time that it is given.
package com.zipoapps.premiumhelper.performance

class StartupPerformanceTracker {
    val b: StartupData? = StartupData()

    class StartupData {
        var phStartTimestamp = 0L
            private set

        fun setPhStartTimestamp(time: Long) {
            phStartTimestamp = time
        }
    }

    companion object a_2 {
        private val tracker = StartupPerformanceTracker()

        fun a() = tracker
    }
}
