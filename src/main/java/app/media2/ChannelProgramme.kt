/*
 * Holds one programme's text and time span, with a lowercase search string joined from title,
 * description and category and built lazily on first use.
 */
package app.media2

import kotlin.LazyThreadSafetyMode

data class ChannelProgramme(
    val title: String,
    val description: String,
    val category: String,
    val startsAtMs: Long,
    @JvmField val endsAtMs: Long
) {
    /** Lower-cased text of the programme, built once on first use. */
    val searchText: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        "$title $description $category".lowercase()
    }

    /**
     * Overrides the data-class default to print a custom class label.
     */
    override fun toString(): String =
        "RayChannelProgramme(title=$title, description=$description, category=$category, " +
            "startsAtMs=$startsAtMs, endsAtMs=$endsAtMs)"
}
