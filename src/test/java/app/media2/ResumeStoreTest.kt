package app.media2

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ResumeStoreTest {
    @Test
    fun keepsAMidwayPositionAndForgetsTheStartAndTheEnd() {
        val store = ResumeStore(ApplicationProvider.getApplicationContext())
        store.savePosition("movie", 60_000, 100_000)
        store.savePosition("short", 20_000, 0)
        val saved = ResumeStore(ApplicationProvider.getApplicationContext()).loadAll()
        assertEquals(60_000L, saved.getValue("movie").positionMs)
        assertEquals(0.6f, saved.getValue("movie").progressFraction)
        assertEquals(setOf("movie", "short"), saved.keys)

        store.savePosition("movie", 96_000, 100_000)
        store.savePosition("short", 10_000, 0)
        assertEquals(emptySet<String>(), store.loadAll().keys)
    }
}
