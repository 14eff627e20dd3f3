package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.support.TypedHolder
import java.io.File
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TransferJournalCipherTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theUploadJournalReadsBackUnderItsOwnKeyAndIsRefusedUnderAnother() {
        val dir = File(app.noBackupFilesDir, "ray-upload-transfers")
        // The journal is sealed with the app store's key through TypedHolder's cipher kind.
        TransferJournal(dir, RayStore(app).uploadJournalCipher()).withLock({ }, true)
        assertEquals(24_000, TransferJournal(dir, RayStore(app).uploadJournalCipher()).read().index)

        val otherKey = TypedHolder(27, SecretKeySpec(ByteArray(32) { 7 }, "AES"))
        val refused = assertThrows(UploadStopException::class.java) { TransferJournal(dir, otherKey).read() }
        assertEquals("recovery_record_invalid", refused.reason)
    }
}
