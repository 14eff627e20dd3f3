package app.media2

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** ResetAction clears its state, and asks the prompt again only while it is not dismissed. */
class ResetActionTest {
    @Test
    fun aDismissedPromptIsClearedButNotAskedAgain() {
        val state = mutableStateOf<Any?>("pending")
        val requests = mutableIntStateOf(0)
        ResetAction(SignInPrompt(false), state, requests, 0).invoke()
        assertNull(state.value)
        assertEquals(1, requests.intValue)
        state.value = "pending"
        ResetAction(SignInPrompt(true), state, requests, 0).invoke()
        assertNull(state.value)
        assertEquals(1, requests.intValue)
    }
}
