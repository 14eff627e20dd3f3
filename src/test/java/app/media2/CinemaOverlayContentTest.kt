package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CinemaOverlayContentTest : ComposeWindowsCase() {
    @Test
    fun theOverlaysSkipForwardMovesThePlayerTenSecondsAndSaysSo() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val player = ExoPlayer.Builder(activity).build()
        fun s(): MutableState<Any?> = mutableStateOf(null)
        val status = s()
        val showings = mutableIntStateOf(0)
        val menu = mutableStateOf<Any?>(true)
        val menuRow = mutableIntStateOf(2)
        val position = mutableLongStateOf(0L)
        val store = RayStore(activity)
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", null, null, null, null, "acct-1")
        val media = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "file:///clip.mp4")
        val content = PlayerOverlayContent(
            0L, 120_000L, activity, activity.getSharedPreferences("cinema", 0), player, mutableStateListOf(),
            mutableStateListOf(), RayApiClient(store), ContentLanguageStore(activity), media, null, null,
            RequestIdentity(store, account, "token"), DashSidecarState(), null, null, null, PlaybackInfo(),
            SubtitleCache(activity), VolumeController(VolumeController2(activity), PercentLevel(40)),
            CoroutineScope(Dispatchers.Unconfined), ArrayDeque(), null, null, emptyList(), emptyList(), emptyMap(),
            showings, menuRow, mutableIntStateOf(0), mutableLongStateOf(120_000L), position, mutableLongStateOf(0L),
            s(), s(), s(), s(), s(), mutableStateOf(null), s(), s(), s(), s(), s(), s(), s(), s(), s(), s(), s(), s(),
            s(), s(), s(), s(), status, s(), s(), s(), mutableStateOf(PercentLevel(40)), mutableStateOf(false),
            mutableStateOf(ThemeConfig()), s(), mutableStateOf(ThemeConfig()), menu, s(), mutableStateOf(true),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), s(), s(), s(), mutableStateOf(false),
            mutableStateOf<Any?>(1f), {}, {}, {}, {}, null, null, {}, true, false, true, true, true, false, false, false,
        )
        activity.setContent { AnimatedVisibility(true) { content.invoke(this, currentComposer, 0) } }

        assertTrue(texts().containsAll(listOf("Clip", "0:00", "Skip forward")))
        tap("Skip forward")
        assertEquals(10_000L, player.currentPosition)
        assertEquals(10_000L, position.longValue)
        assertEquals(TvPlaybackAction(R.drawable.ray_cinema_forward_10, "+10s", 1, null), status.value)
        assertEquals(1, showings.intValue)
        assertEquals(false, menu.value)
        assertEquals(0, menuRow.intValue)
        player.release()
    }
}
