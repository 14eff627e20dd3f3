/*
 * Groups cache and account owners, refresh counters, requested keys and a limit flag.
 */
package app.media2

internal data class RayGuideWindowReceipt(
    val cacheOwner: Any?,
    val refresh: Int,
    val requestedKeys: Set<*>,
    val cacheLimited: Boolean,
    val accountOwner: Any?,
    val libraryRefresh: Int,
)
