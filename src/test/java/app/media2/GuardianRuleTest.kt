package app.media2

import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test

class GuardianRuleTest {
    private val profile = RayGuardianProfile("profile-1", "Kids", "kids", true, "kids", "strict", ArrayList(), ArrayList())

    private fun next(rule: RayGuardianRule, tab: Int, kind: Int): List<String> {
        var reported = emptyList<String>()
        val callback: (String, String, String, String, String) -> Unit = { id, list, key, sensitivity, action ->
            reported = listOf(id, list, key, sensitivity, action)
        }
        FilterPresetAction(callback, profile, rule, mutableStateOf(tab), kind).invoke()
        return reported
    }

    @Test
    fun eachTapAdvancesARuleToItsNextActionOrStrictness() {
        assertEquals(listOf("profile-1", "visual", "nudity", "strict", "blur"), next(RayGuardianRule("nudity", "Nudity", "strict", "warn"), 0, 1))
        assertEquals("off", next(RayGuardianRule("nudity", "Nudity", "strict", "block"), 0, 1)[4])
        assertEquals(listOf("profile-1", "language", "slurs", "balanced", "muteWord"), next(RayGuardianRule("slurs", "Slurs", "balanced", "warn"), 1, 1))
        assertEquals("muteSentence", next(RayGuardianRule("slurs", "Slurs", "balanced", "muteWord"), 1, 1)[4])
        // A visual-only action under the language list starts again at off.
        assertEquals("off", next(RayGuardianRule("slurs", "Slurs", "balanced", "blur"), 1, 1)[4])
        // Strictness: light to balanced, strict back to off; the action is kept.
        assertEquals(listOf("profile-1", "visual", "gore", "balanced", "skip"), next(RayGuardianRule("gore", "Gore", "light", "skip"), 0, 0))
        assertEquals("off", next(RayGuardianRule("gore", "Gore", "strict", "skip"), 0, 0)[3])
    }
}
