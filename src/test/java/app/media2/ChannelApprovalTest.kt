package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The channel lock check of a channel request (ChannelApprovalHandler launching AccountSessionWorker,
// whose body is AccountSessionWorker.kt's loadLanguageFilters): a hidden channel is refused, a
// locked one waits for the PIN step, an open one goes ahead.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelApprovalTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun hiddenChannelsAreRefusedLockedOnesAskThePinAndOpenOnesGoAhead() {
        val api = RayApiClient(RayStore(context))
        val store = ChannelControlStore(context, api.store.prefs, RayStore.accountKey(null))
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val sports = RayChannel("2", "Field Sports", "FR", "Sports", "Live", "http://127.0.0.1/sports.ts")
        val weather = RayChannel("3", "Weather Now", "US", "Weather", "Live", "http://127.0.0.1/weather.ts")
        store.saveState(ChannelManagementState(hiddenChannelTokens = setOf(news.channelKey()), lockedChannelTokens = setOf(sports.channelKey())))
        val prompt = mutableStateOf<Any?>(null)
        val errors = mutableListOf<String>()
        var approved = 0
        fun request(channel: RayChannel) = runBlocking {
            fun state(): MutableState<Any?> = mutableStateOf(null)
            ChannelApprovalHandler(api, store, this, null, RayApiClient.storedAccountKey(api), state(), state(), state(), prompt,
                mutableStateOf(""), mutableStateOf(""), mutableStateOf(""))
                .invoke(channel, { approved++ }, { message: String -> errors += message })
        }

        request(news)
        assertEquals(listOf("This channel is hidden. Change its channel settings to watch it."), errors)
        assertEquals(0, approved)

        request(sports)
        assertEquals(0, approved)
        @Suppress("UNCHECKED_CAST")
        val step = prompt.value as Pair<RayParentalPinMode, () -> Unit>
        assertEquals(RayParentalPinMode.Create, step.first)
        step.second()
        assertEquals(1, approved)

        request(weather)
        assertEquals(2, approved)
        assertTrue(errors.size == 1)
    }
}
