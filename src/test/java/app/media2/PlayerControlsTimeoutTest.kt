package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTimeoutTest {
    @Test
    fun theChosenTimeoutIsStoredAndReadBack() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val preferences = PlaybackPreferences(context)
        assertEquals(ControlsMode.Standard, preferences.loadControls().controls)

        val shown = mutableStateOf<Any?>(null)
        SaveControlsAction(preferences, ControlsMode.Always, shown, 0).invoke()
        // Lets Compose hand on the state write, as the app's main loop would.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(RayPlaybackPreferenceState(ControlsMode.Always), shown.value)
        val reread = PlaybackPreferences(context).loadControls().controls
        assertEquals(ControlsMode.Always, reread)
        assertNull(reread.showTimeoutMs)

        // A name no mode has any more reads as the standard timeout.
        preferences.preferences.edit().putString("controls", "Forever").commit()
        assertEquals(ControlsMode.Standard, preferences.loadControls().controls)
    }
}
