/*
 * Holds optional cloud session counts and their periods, each of which may be null.
 */
package app.media2

/**
 * Included cloud session counts and their periods.
 */
data class CatalogIncludedUsage(
    val cloudSessions: Int?,
    val cloudMicroSessions: Int?,
    val period: String?,
    val cloudPeriod: String?,
) {
    /**
     * Prints under the RayCatalogIncludedUsage name rather than under the class name.
     */
    override fun toString(): String =
        "RayCatalogIncludedUsage(cloudSessions=$cloudSessions, " +
            "cloudMicroSessions=$cloudMicroSessions, period=$period, " +
            "cloudPeriod=$cloudPeriod)"
}
