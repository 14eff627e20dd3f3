package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CinemaControlsBarTest : ComposeWindowsCase() {
    @Test
    fun theBarShowsThePositionAndHandsItsButtonsToTheScreensActions() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pressed = mutableListOf<String>()
        fun press(name: String): () -> Unit = { pressed += name }
        val bar = ScreenContentLambda7(
            Modifier, false, 1f, true, true, false, PercentLevel(40), false, ThemeConfig(), 0, true,
            30_000L, 120_000L, 120_000L, false, false, false, 60_000L, false, false, emptyList<Any>(), emptyMap<Any, Any>(),
            press("primary"), press("back"), press("forward"), press("callback"), press("options"), press("volume"),
            { _: Any? -> }, { _: Any? -> }, press("fullscreen"), false, true, press("previous"), press("next"), false,
            { _: Any? -> }, press("stats"), { _: Any? -> }, 0,
        )
        activity.setContent { bar.invoke(currentComposer, 1) }

        assertTrue(texts().containsAll(listOf("0:30", "2:00")))
        tap("Skip forward")
        tap("Play or pause")
        tap("Next")
        assertEquals(listOf("forward", "primary", "next"), pressed)
    }
}
