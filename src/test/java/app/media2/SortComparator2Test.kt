package app.media2

import org.junit.Assert.assertEquals
import org.junit.Test

/** The orders the app's lists take through SortComparator2's kinds. */
class SortComparator2Test {
    private fun episode(season: Int, number: Int) =
        RaySeriesEpisode("$season-$number", "701", "Office Hours", season, number, "E$number", null, null, "http://localhost/$season/$number")

    @Test
    fun seriesEpisodesGoBySeasonThenEpisode() {
        // As the Xtream and Stalker series loaders sort them (kind 0 over FieldComparator kind 1).
        val sorted = listOf(episode(2, 1), episode(1, 2), episode(0, 3), episode(1, 1))
            .sortedWith(SortComparator2(0, FieldComparator(1)))
        assertEquals(listOf("0-3", "1-1", "1-2", "2-1"), sorted.map { it.id })
    }

    @Test
    fun aWebDavFolderListsFoldersFirstThenNamesWhateverTheirCase() {
        fun entry(name: String, folder: Boolean) = RayNetworkEntry(0L, 0L, name, "/dav/$name", folder)
        val sorted = listOf(entry("b.mp4", false), entry("Zed", true), entry("A.mkv", false), entry("alpha", true))
            .sortedWith(SortComparator2(19, compareBy<RayNetworkEntry> { !it.isDirectory } as SortComparator))
        assertEquals(listOf("alpha", "Zed", "A.mkv", "b.mp4"), sorted.map { it.name })
    }
}
