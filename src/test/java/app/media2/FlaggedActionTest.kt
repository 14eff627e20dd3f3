package app.media2

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FlaggedActionTest {
    @Test
    fun pinSuccessRunsOnlyWhenNotFlaggedAndSeesThePinSet() {
        val configured = mutableStateOf(false)
        val seen = ArrayList<Boolean>()
        FlaggedAction(true, { seen.add(configured.value) }, configured, 1).invoke()
        assertEquals(emptyList<Boolean>(), seen)
        FlaggedAction(false, { seen.add(configured.value) }, configured, 1).invoke()
        assertEquals(listOf(true), seen)
    }

    @Test
    fun confirmReplacesTheHeldStateAndSendsTheInvertedFlag() {
        val held = mutableStateOf<Any?>(null)
        val sent = ArrayList<Any?>()
        FlaggedAction(held, { value: Any? -> sent.add(value) }, true).invoke()
        assertTrue(held.value is SnackbarHostState)
        assertEquals(listOf<Any?>(false), sent)
    }
}
