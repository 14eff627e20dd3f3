package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// PreviewLoader's channel kinds: the safety check before a channel plays (hidden refused, locked
// waits for the PIN, open plays) and the channel preview (muted, with its timeout pending; a
// preview the user has moved away from starts nothing).
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PreviewLoaderTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val api by lazy { RayApiClient(RayStore(context)) }

    @Test
    fun hiddenChannelsAreRefusedLockedOnesAskThePinAndOpenOnesPlay() {
        val store = ChannelControlStore(context, api.store.prefs, RayStore.accountKey(null))
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val sports = RayChannel("2", "Field Sports", "FR", "Sports", "Live", "http://127.0.0.1/sports.ts")
        val weather = RayChannel("3", "Weather Now", "US", "Weather", "Live", "http://127.0.0.1/weather.ts")
        store.saveState(ChannelManagementState(hiddenChannelTokens = setOf(news.channelKey()), lockedChannelTokens = setOf(sports.channelKey())))
        val request = mutableStateOf<Any?>(null)
        val error = mutableStateOf<String?>(null)
        var played = 0
        fun check(channel: RayChannel) = runBlocking {
            PreviewLoader().verifyChannelSafety(
                api, store, channel, { played++ }, channel.id, RayApiClient.storedAccountKey(api), mutableStateOf(channel.id), mutableStateOf(null),
                request, error, mutableStateOf(true), mutableStateOf(null), mutableStateOf(false),
            )
        }

        check(news)
        assertEquals("This channel is hidden. Change its channel settings to watch it.", error.value)
        check(sports)
        assertEquals(0, played)
        @Suppress("UNCHECKED_CAST")
        val pin = request.value as Pair<RayParentalPinMode, () -> Unit>
        pin.second()
        assertEquals(1, played)
        check(weather)
        assertEquals(2, played)
        assertNull(request.value)
    }

    @Test
    fun thePickedFilesUploadWaitsForItsAudioProbeAndAsksAnUnlicensedAccountToUpgrade() {
        // PinFlowAction's upload step, before it launches PreviewLoader's coroutine.
        val account = RayActivationSession("viewer@mail.example", "", null, null, null, null, null, "acct-1")
        val presence = mutableStateOf<Any?>(AudioPresence.Checking)
        val step = mutableStateOf<Any?>(null)
        var upgrades = 0
        val click = PinFlowAction(
            account, { upgrades++ }, RequestIdentity(api.store, account, "token"), kotlinx.coroutines.MainScope(), presence, step,
            mutableStateOf(null), mutableStateOf(null), java.io.File("clip.mp4"), context, "en", "standard", "key",
            mutableStateOf(null), mutableStateOf(false),
        )
        click.invoke()
        assertNull(step.value)
        presence.value = AudioPresence.Present
        click.invoke()
        assertEquals(UpgradeRequired, step.value)
        assertEquals(1, upgrades)
    }

    @Test
    fun thePreviewPlaysMutedUntilTheUserMovesAway() {
        val controller = PlayerController(context)
        val channel = RayChannel("4", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val key = RayApiClient.storedAccountKey(api)
        val previewed: MutableState<String?> = mutableStateOf(channel.channelKey())
        fun preview() = runBlocking {
            PreviewLoader().loadChannel(
                channel, controller, "channels", key, api, mutableStateOf("channels"), previewed, mutableStateOf(null),
                mutableStateOf(true), mutableStateOf(null), mutableStateOf(false), mutableStateOf(false),
            )
        }

        preview()
        val player = controller.getPlayer()!!
        assertEquals(0f, player.volume)
        assertEquals(channel.id, controller.currentMedia.value?.id)
        assertTrue(controller.pendingTask != null)

        controller.release()
        previewed.value = null
        preview()
        assertNull(controller.getPlayer())
    }
}
