package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {
    @Test
    fun theBundledCatalogParses() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val catalog = parseCatalog(context.assets.open("RayWhatsNew.json").bufferedReader().use { it.readText() })
        assertTrue(catalog.edition.isNotBlank())
        val items = catalog.items.map { it as WhatsNewItem }
        assertTrue(items.any { "android" in it.platforms } && items.any { "android_tv" in it.platforms })
    }

    @Test
    fun repeatedIdsAndBlankTextsAreRefused() {
        val item = """{"id":"a","title":"T","body":"B","platforms":["android"]}"""
        assertEquals(1, parseCatalog("""{"schema":1,"edition":"1","items":[$item]}""").items.size)
        assertThrows(IllegalArgumentException::class.java) { parseCatalog("""{"schema":1,"edition":"1","items":[$item,$item]}""") }
        assertThrows(IllegalArgumentException::class.java) {
            parseCatalog("""{"schema":1,"edition":"1","items":[{"id":"a","title":" ","body":"B","platforms":[]}]}""")
        }
    }
}
