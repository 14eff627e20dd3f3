package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The television's series screen (SeasonScreen) lists the season's episodes through the first commit's EpisodeListContent. */
class SeasonScreenEpisodesTest : ComposeWindowsCase() {
    @Test
    fun theEpisodeRowsListTheSeasonAndAPressHandsOnThatEpisode() {
        val series = RayChannel("s1", "Office Hours", "", "Comedy", "Series", "")
        fun episode(number: Int, name: String) = RaySeriesEpisode("s1|episode|$number", "s1", "Office Hours", 1, number, name, null, null, "http://127.0.0.1/$number.mp4")
        val episodes = listOf(episode(1, "Monday"), episode(2, "Tuesday"))
        var played: RaySeriesEpisode? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SeasonScreen(listOf(1), mutableStateOf(1), episodes, { played = it }, {}, series, mutableStateOf(episodes), mutableStateOf(false), mutableStateOf(null), mutableStateOf(0))
        }
        waitFor("the episode rows") { it.containsAll(listOf("S01E01", "Monday", "S01E02", "Tuesday")) }
        tap("Tuesday")
        assertEquals("s1|episode|2", played?.id)
    }
}
