package io.garronor.ray

import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.media2.RayStore
import app.media2.loadedSession
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app language picked in the settings' Appearance is stored and the settings' texts follow it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppLanguageSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun nodes(window: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return find(window, ViewRootForTest::class.java)?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty()
    }

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    private fun texts() = windows().flatMap { nodes(it) }.flatMap { it.texts() }

    /** Taps what reads [label] in the topmost window that shows it. */
    private fun tap(label: String) {
        var node: SemanticsNode? = windows().reversed().firstNotNullOf { w -> nodes(w).firstOrNull { n -> n.texts().any { it == label } } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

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
        // The open page and its language row read German at once; Back lists the sections in German.
        runUntil { "Darstellung" in texts() && "App-Sprache" in texts() }
        assertEquals("de", app.getSharedPreferences("ray_ui_language", 0).getString("locale", null))
        tap("Back")
        runUntil { texts().containsAll(listOf("Einstellungen", "Steuerung", "Untertitel")) }
    }
}
