package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.net.Inet4Address
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The first commit's NearbySubtitlesStarter: the pending request is taken once, before any check;
 * a live channel is dropped without a word; without the player's audio track it asks to wait.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NearbySubtitlesStarterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val pc = RayWorker("node", "Ray PC", Inet4Address.getByName("127.0.0.1") as Inet4Address, 1, null, "", true)
    private val pending = mutableStateOf<Pair<String, *>?>(null)
    private val status = mutableStateOf<String?>(null)

    private fun <T> state(value: T): MutableState<T> = mutableStateOf(value)

    private fun starter(item: MediaItem) = NearbySubtitlesStarter(
        item, RayApiClient(RayStore(context)), CoroutineScope(Dispatchers.Unconfined), pending, null,
        mutableStateListOf(), mutableStateListOf(), state(emptyList()), state(emptyList()), state(null), state(null),
        state(null), state(0), state(0L), state(emptyList()), state(null), state(false), state(null), state(null),
        status, state(null), state(null), state(null), state(null), state(null), context, JsonArrayValueLabel(),
        state(emptyList()), state(null), state(null),
    )

    @Test
    fun theRequestIsTakenOnceAndWaitsForTheAudioTrack() {
        val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "file:///clip.mp4")
        starter(video)(pc)
        assertNull(status.value)

        pending.value = "file:///clip.mp4" to video
        starter(video)(pc)
        assertEquals("Wait for the audio tracks to load, then choose an audio track and try again.", status.value)
        assertNull(pending.value)
        status.value = null
        starter(video)(pc)
        assertNull(status.value)

        val channel = RayChannel("7", "Harbour Live", "", "", "", "https://example.invalid/live.m3u8")
        pending.value = channel.streamUrl to channel
        starter(video.copy(liveChannel = channel))(pc)
        assertNull(status.value)
        assertNull(pending.value)
    }
}
