package app.media2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LanguageSettingsTest {
    private fun settle(until: () -> Boolean) {
        repeat(250) {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theChosenLanguageIsReadFromAssetsAndMissingTextsStayEnglish() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE).edit().putString("locale", "de").commit()
        var title = ""
        var missing = ""
        var choose: (String) -> Unit = {}
        activity.setContent {
            provideAppLocale {
                title = translate("App Language")
                missing = translate("Installation ID")
                val languages = LocalAppLocale.current
                SideEffect { choose = languages.update }
            }
        }
        settle { title == "App-Sprache" }
        assertEquals("App-Sprache", title)
        assertEquals("Installation ID", missing)

        // Back to the device's language (English here), as the picker's "System default" does.
        choose("system")
        settle { title == "App Language" }
        assertEquals("App Language", title)
        assertEquals("system", activity.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE).getString("locale", null))
    }

    @Test
    fun tagsResolveToTheClosestShippedLanguage() {
        val shipped = listOf("en", "de", "pt", "zh", "zh-Hant")
        assertEquals("zh-Hant", resolveLanguageTag("system", "zh_TW", shipped))
        assertEquals("zh", resolveLanguageTag("zh-CN", "en", shipped))
        assertEquals("pt", resolveLanguageTag("pt-BR", "en", shipped))
        assertEquals("de", resolveLanguageTag("system", "de-AT", shipped))
        assertEquals("en", resolveLanguageTag("fr", "en", shipped))
    }

    @Test
    fun aFailedJobsMessageWithNoTranslationFallsBackToTheEnglishNotice() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE).edit().putString("locale", "de").commit()
        var title = ""
        var shown = ""
        activity.setContent {
            provideAppLocale {
                title = translate("App Language")
                shown = localizedSubtitleError("Canceled")
            }
        }
        settle { title == "App-Sprache" }
        // German ships no text for it: each fallback is tried, ending in the English notice (in
        // English the message would be its own text).
        assertEquals("Couldn\u2019t create subtitles", shown)
    }
}
