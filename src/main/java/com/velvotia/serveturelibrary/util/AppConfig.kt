/*
 * Maps an app id string to an AppName and tells whether the configured app is one of the fixed
 * bullhornApps set.
 */
package com.velvotia.serveturelibrary.util

class AppConfig {
    companion object {
        private val bullhornApps = setOf(
            AppName.pridestaffEdge, AppName.rphOnTheGo, AppName.coregroup, AppName.jobPro, AppName.gospindle, AppName.gigworkx,
            AppName.archworks, AppName.oppengine, AppName.gqr, AppName.kellynow, AppName.atlas, AppName.app70
        )

        /**
         * The match is exact and case-sensitive on the enum name, so null, "GQR" or an unknown id
         * all resolve to laborfinders.
         */
        fun getAppName(appId: String?): AppName = AppName.values().firstOrNull { it.name == appId } ?: AppName.laborfinders

        fun isBH(): Boolean = getAppName(Config.getInstance().appId) in bullhornApps
    }
}
