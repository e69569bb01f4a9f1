/*
 * Singleton lookup that turns US state names, the District of Columbia and Puerto Rico into
 * two-letter postal codes.
 */
package com.velvotia.serveturelibrary.common

object AddressHelper {
    /**
     * The keys are lowercase, so once the input is lowercased, a name matches however it was
     * capitalized.
     */
    private val stateCodes = mapOf(
        "alabama" to "AL", "alaska" to "AK", "arizona" to "AZ", "arkansas" to "AR", "california" to "CA",
        "colorado" to "CO", "connecticut" to "CT", "delaware" to "DE", "district of columbia" to "DC", "florida" to "FL",
        "georgia" to "GA", "hawaii" to "HI", "idaho" to "ID", "illinois" to "IL", "indiana" to "IN",
        "iowa" to "IA", "kansas" to "KS", "kentucky" to "KY", "louisiana" to "LA", "maine" to "ME",
        "maryland" to "MD", "massachusetts" to "MA", "michigan" to "MI", "minnesota" to "MN", "mississippi" to "MS",
        "missouri" to "MO", "montana" to "MT", "nebraska" to "NE", "nevada" to "NV", "new hampshire" to "NH",
        "new jersey" to "NJ", "new mexico" to "NM", "new york" to "NY", "north carolina" to "NC", "north dakota" to "ND",
        "ohio" to "OH", "oklahoma" to "OK", "oregon" to "OR", "pennsylvania" to "PA", "rhode island" to "RI",
        "south carolina" to "SC", "south dakota" to "SD", "tennessee" to "TN", "texas" to "TX", "utah" to "UT",
        "vermont" to "VT", "virginia" to "VA", "washington" to "WA", "west virginia" to "WV", "wisconsin" to "WI",
        "wyoming" to "WY", "puerto rico" to "PR"
    )

    /**
     * Full US state names map to their postal codes; a name that already is a code comes back upper-cased.
     */
    fun convertStateNameToCode(stateName: String?): String? {
        // A null input returns null. Otherwise the input is trimmed and lowercased before the
        // lookup, so "  New York " becomes "new york" and maps to NY.
        val name = stateName?.trim()?.lowercase() ?: return null
        // If no name matches, the upper-cased input is returned only when it is one of the codes.
        // So "tx" gives TX, while "Texs" or a blank input gives null.
        return stateCodes[name] ?: name.uppercase().takeIf { it in stateCodes.values }
    }
}
