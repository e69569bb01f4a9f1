/*
 * Lists the app identities that AppConfig.getAppName chooses from by exact name, so each entry's
 * spelling is also the id string that selects it.
 */
package com.velvotia.serveturelibrary.util

// LoginSelectPresenter.getJobs dispatches on the ordinal, so entries keep their positions.
enum class AppName {
    /**
     * Twelve entries, from pridestaffEdge through app70, make up AppConfig's bullhornApps set,
     * which isBH tests against.
     */
    app0, app1, staffmark, shcweconnect, coworx, app5, app6, hiredynamics, app8, pridestaffEdge,
    app10, app11, app12, app13, rphOnTheGo, coregroup, app16, app17, app18, app19,
    app20, jobPro, gospindle, app23, app24, app25, app26, app27, app28, app29,
    reserve, app31, app32, app33, app34, app35, app36, app37, gigworkx, app39,
    app40, app41, app42, app43, archworks, app45, app46, oppengine, app48, gqr,
    kellynow, app51, app52, app53, app54, avionte, app56, app57, app58, app59,
    app60, app61, app62, app63, app64, app65, app66, atlas, app68, app69,
    app70, app71, worktron, app73, app74, app75, app76, app77, app78, app79,
    app80, app81, app82, app83, app84, app85, app86, app87, app88, app89,
    /**
     * laborfinders, the last entry, is what AppConfig.getAppName returns for a null or unmatched
     * id.
     */
    app90, app91, app92, app93, thejobcenter, laborfinders
}
