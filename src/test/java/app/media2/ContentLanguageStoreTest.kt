package app.media2

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ContentLanguageStoreTest {
    @Test
    fun remembersLanguagePerContentUntilSuppressed() {
        val store = ContentLanguageStore(ApplicationProvider.getApplicationContext())
        store.rememberLanguage("movie-1", SubtitleTarget(" EN_us ", "English"))
        // Automatic subtitles are off until the setting turns them on.
        assertNull(store.getLanguageFor("movie-1"))
        store.prefs.edit().putBoolean("enabled", true).commit()
        assertEquals(SubtitleTarget("en-us", "English"), store.getLanguageFor("movie-1"))
        // Another video falls back to the language chosen last.
        assertEquals(SubtitleTarget("en-us", "English"), store.getLanguageFor("movie-2"))
        store.suppressContent("movie-1")
        assertNull(store.getLanguageFor("movie-1"))
        // An invalid code changes nothing.
        store.rememberLanguage("movie-1", SubtitleTarget("en--us", "Broken"))
        assertNull(ContentLanguageStore(ApplicationProvider.getApplicationContext()).getLanguageFor("movie-1"))
    }
}
