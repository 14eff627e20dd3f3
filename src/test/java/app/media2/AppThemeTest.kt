package app.media2

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    @Test
    fun appearanceFlipsTheDarkFlagAndTheColours() {
        val mode = mutableStateOf("dark")
        var background = Color.Unspecified
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            AppTheme(mode.value) { background = MaterialTheme.colorScheme.background }
        }
        ShadowLooper.idleMainLooper()
        assertEquals(true, SyncUtils.enabled)
        assertEquals(Color(0xFF111111), background)

        mode.value = "LIGHT"
        ShadowLooper.idleMainLooper()
        assertEquals(false, SyncUtils.enabled)
        assertEquals(Color(0xFFF6F7FA), background)
        assertEquals(Color(0xFF0B0B0C), AppColors.textPrimary)

        // "system" follows the device, which is in light mode here.
        mode.value = "dark"
        ShadowLooper.idleMainLooper()
        mode.value = "system"
        ShadowLooper.idleMainLooper()
        assertEquals(false, SyncUtils.enabled)
    }
}
