package app.media2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retry.RetryFilter

/**
 * The live session's creation (loadLiveSubtitles) runs under RetryRunner.invokeWithRetry with the
 * first commit's filter and policy: what the service marks retryable is tried again after the wait
 * it asks for, at most twice more; anything else ends it at once.
 */
class RetryRunnerTest {
    private fun refusal(retryable: Boolean) =
        ProviderException(503, "BUSY", retryable, 5L, "Live subtitles are busy.", null, null)

    private fun run(failures: Int, retryable: Boolean, attempts: MutableList<Int>) = runBlocking {
        RetryRunner.invokeWithRetry(RetryFilter(29), RetryPolicy(2, null, 6)) { attempt ->
            attempts += attempt
            if (attempt <= failures) throw refusal(retryable)
            "session"
        }
    }

    @Test
    fun retryableRefusalsAreTriedAgainTwiceAtMost() {
        val attempts = mutableListOf<Int>()
        assertEquals("session", run(2, true, attempts))
        assertEquals(listOf(1, 2, 3), attempts)

        attempts.clear()
        assertThrows(ProviderException::class.java) { run(3, true, attempts) }
        assertEquals(listOf(1, 2, 3), attempts)
    }

    @Test
    fun aRefusalNotMarkedRetryableEndsAtOnce() {
        val attempts = mutableListOf<Int>()
        assertThrows(ProviderException::class.java) { run(1, false, attempts) }
        assertEquals(listOf(1), attempts)
    }
}
