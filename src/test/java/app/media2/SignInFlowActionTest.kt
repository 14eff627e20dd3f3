package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A source waiting for the provider sign-in consent is shown for consent and not fetched; another is
 * fetched by SourceSelectionJob, whose title lands while it is the panel's source.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SignInFlowActionTest {
    @Test
    fun consentSourceWaitsAndOtherSourceIsFetched() {
        val client = RayApiClient(RayStore(ApplicationProvider.getApplicationContext()))
        val scope = CoroutineScope(Dispatchers.Unconfined)
        fun state(value: Any? = null): MutableState<Any?> = mutableStateOf(value)
        val result = state()
        val loading = state(false)
        val title = state("")
        val job = state()
        val fetched = mutableListOf<Any?>()
        val fetch: suspend (SourceQuery, Boolean) -> SourceResult = { source, confirmed ->
            fetched += source.id to confirmed
            SourceResult("Fetched")
        }
        fun action(source: SourceQuery) = SignInFlowAction(
            source, scope, result, loading, fetch as Function3<Any?, Any?, Any?, Any?>, source.id, client, title,
            state(0), state(), {}, state(), state(), state(), state(), state(), state(), {}, state(), state(),
            state(), state(), state(), job,
        )
        val consent = RayChannelSource("s1", "m3u", "ready", "A", null, 0, 0, null, reasonCode = "sign_in_consent")
        action(consent).invoke()
        assertEquals(consent, result.value)
        assertEquals(false, loading.value)
        assertNull(job.value)
        assertTrue(fetched.isEmpty())

        client.activeSourceId = "s2"
        action(RayChannelSource("s2", "m3u", "ready", "B", null, 0, 0, null)).invoke()
        assertEquals(listOf("s2" to false), fetched)
        assertTrue(job.value is Job)
        assertEquals("Fetched", title.value)
        assertEquals(false, loading.value)
    }
}
