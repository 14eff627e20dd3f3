/*
 * Pairs a list of sources with a total count. When all are present, countLabel shows only the
 * total; otherwise it shows size over total, e.g. "20 / 45".
 */
package app.media2

data class RayChannelSourceBrowseResult(
    val totalCount: Int,
    val sources: List<Any?>,
) {
    fun countLabel(): String =
        if (sources.size == totalCount) totalCount.toString() else "${sources.size} / $totalCount"

    override fun hashCode(): Int = sources.hashCode() * 31 + totalCount.hashCode()

    override fun toString(): String =
        "RayChannelSourceBrowseResult(sources=$sources, totalCount=$totalCount)"
}
