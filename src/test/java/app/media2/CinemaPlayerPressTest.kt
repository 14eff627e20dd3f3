package app.media2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class CinemaPlayerPressTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val player = ExoPlayer.Builder(app).build()
    private val busy = mutableStateOf<Any?>(false)
    private val title = mutableStateOf<Any?>(null)
    private val status = mutableStateOf<Any?>(null)
    private val playing = mutableStateOf<Any?>(false)
    private val menu = mutableStateOf<Any?>(true)
    private val menuRow = mutableIntStateOf(2)
    private val shown = mutableStateOf<Any?>(null)
    private val showings = mutableIntStateOf(0)
    private var signInAsked = false

    private fun press(): Any? {
        fun s(): MutableState<Any?> = mutableStateOf(null)
        val media = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "file:///clip.mp4")
        return PlayerStateAction(
            null, false, player, busy, mutableStateOf<Any?>(false), title, s(), null, RayApiClient(RayStore(app)), media,
            { signInAsked = true }, ContentLanguageStore(app), CoroutineScope(Dispatchers.Unconfined), s(),
            mutableStateListOf<Any?>(), mutableStateListOf<Any?>(), s(), s(), s(), s(), s(), s(), s(), s(), s(), s(),
            s(), s(), s(), s(), s(), s(), playing, ArrayDeque<Any?>(), s(), s(), s(), menu, menuRow, s(), shown, showings,
            app, status, s(), s(), SubtitleCache(app),
        ).invoke()
    }

    @Test
    fun aPressPlaysOrPausesAndShowsTheStatus() {
        press()
        assertEquals(true, player.playWhenReady)
        assertEquals(TvPlaybackAction(R.drawable.ray_cinema_play, "Playing", 0, null), shown.value)
        press()
        assertEquals(false, player.playWhenReady)
        assertEquals(TvPlaybackAction(R.drawable.ray_cinema_pause, "Paused", 0, null), shown.value)
        assertEquals(2, showings.intValue)
        assertEquals(false, menu.value)
        assertEquals(0, menuRow.intValue)
    }

    @Test
    fun aPressWhileTheSubtitleMenuWaitsAsksForTheLanguagesSubtitles() {
        busy.value = true
        title.value = "fr"
        press()
        // Signed out: the cloud subtitles need a sign-in first.
        assertEquals("Sign in to Ray before creating cloud subtitles.", status.value)
        assertEquals(true, signInAsked)
        assertEquals(false, player.playWhenReady)
        assertEquals(false, menu.value)
    }
}
