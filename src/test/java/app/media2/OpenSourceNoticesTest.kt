package app.media2

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.ByteArrayInputStream
import java.io.IOException
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class OpenSourceNoticesTest {
    @Test
    fun everyListedNoticeOpensFromTheAppsAssets() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        for (notice in notices) {
            val text = context.assets.open(notice.asset).use { it.readNoticeText() }
            assertTrue(notice.asset, text.isNotBlank())
        }
    }

    @Test
    fun blankAndOversizedNoticesCountAsUnavailable() {
        assertThrows(IOException::class.java) { ByteArrayInputStream(" \n".toByteArray()).readNoticeText() }
        assertThrows(IOException::class.java) { ByteArrayInputStream(ByteArray(1_048_577) { 'a'.code.toByte() }).readNoticeText() }
    }
}
