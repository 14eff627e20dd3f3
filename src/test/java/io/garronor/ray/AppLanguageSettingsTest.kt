package io.garronor.ray

import app.media2.RayStore
import app.media2.loadedSession
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.tap
import io.garronor.ray.AppWindows.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The app language picked in the settings' Appearance is stored and the settings' texts follow it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppLanguageSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun germanPickedInAppearanceTranslatesTheSettings() {
        loadedSession.value = null
        RayStore(app).prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        runUntil { "Settings" in texts() }
        tap("Settings")
        runUntil { "Appearance" in texts() }
        tap("Appearance")
        runUntil { "App Language" in texts() }
        tap("App Language")
        runUntil { "Deutsch" in texts() }
        tap("Deutsch")
        // The open page's language row and fi's list under it read German at once.
        runUntil { "App-Sprache" in texts() && "Einstellungen" in texts() }
        assertEquals("de", app.getSharedPreferences("ray_ui_language", 0).getString("locale", null))
    }

    /** The picker's search label and closing button are StaticComposables' two labels; Close ends the picker. */
    @Test
    fun thePickerClosesThroughItsCloseButton() {
        loadedSession.value = null
        RayStore(app).prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        runUntil { "Settings" in texts() }
        tap("Settings")
        runUntil { "Appearance" in texts() }
        tap("Appearance")
        runUntil { "App Language" in texts() }
        tap("App Language")
        runUntil { texts().containsAll(listOf("Deutsch", "Search languages", "Close")) }
        tap("Close")
        runUntil { "Deutsch" !in texts() && "Appearance" in texts() }
        assertEquals(null, app.getSharedPreferences("ray_ui_language", 0).getString("locale", null))
    }
}
