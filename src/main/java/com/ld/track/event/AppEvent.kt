/*
 * Enumerates app events with their string codes and checks whether a raw string names one of them.
 */
package com.ld.track.event

enum class AppEvent(val value: String) {
    /**
     * app_active 应用激活事件
     */
    APP_ACTIVE("app_active"),

    /**
     * app_crashed 应用崩溃事件
     */
    APP_CRASHED("app_crashed");

    companion object {
        private val events = values()

        private fun codes(): Array<String> {
            return events.map { event -> event.value }.toTypedArray()
        }

        @JvmStatic
        fun isValidCode(code: String): Boolean {
            // The match is exact and case-sensitive, and the code array is rebuilt on each call.
            return codes().contains(code)
        }
    }
}
