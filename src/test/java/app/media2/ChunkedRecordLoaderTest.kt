package app.media2

import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A stored source creation request is rebuilt from its encrypted parts; a tampered part is corrupt
// and a cancelled plan refuses.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChunkedRecordLoaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val repository = PartsRepository(context, context.getSharedPreferences("secrets", 0))
    private val request = RaySourceCreationRequest(RecordKind.PlaylistUpload, "Home", "#EXTM3U\n" + "#EXTINF:-1,A\nhttp://a/1\n".repeat(4000))

    private fun store(cancelled: Boolean): RaySourceCreationTicket {
        val bytes = request.toPayloadBytes()
        val attempt = RaySourceCreationAttempt(request.route, "req1", request.toKey(), bytes.size, false, null)
        repository.runInTransaction { db ->
            repository.saveSnapshot(db, RaySourceCreationPlan("acct", "src", "gen1", cancelled, listOf(attempt)), true)
            bytes.toList().chunked(65536).forEachIndexed { i, chunk ->
                db.insertOrThrow("parts", null, ContentValues().apply {
                    put("owner", "acct"); put("wrapper", "src"); put("route", request.route.name); put("part", i)
                    put("payload", repository.encodePart("acct", "src", "gen1:req1:$i", chunk.toByteArray()))
                })
            }
        }
        return RaySourceCreationTicket("acct", "src", "gen1", attempt)
    }

    private fun failure(block: () -> Unit): FailureType? = try { block(); null } catch (e: StateException) { e.state }

    @Test
    fun rebuildsTheRequestFromItsParts() {
        val ticket = store(false)
        assertEquals(request, repository.runInTransaction(ChunkedRecordLoader(repository, ticket, 0)))
    }

    @Test
    fun tamperedPartIsCorruptAndCancelledPlanRefuses() {
        val ticket = store(false)
        repository.writableDatabase.execSQL("UPDATE parts SET payload=X'00' || substr(payload,2) WHERE part=1")
        assertEquals(FailureType.Corrupt, failure { repository.runInTransaction(ChunkedRecordLoader(repository, ticket, 0)) })
        repository.setCancelled("acct", "src", "gen1", true)
        assertEquals(FailureType.Cancelled, failure { repository.runInTransaction(ChunkedRecordLoader(repository, ticket, 1)) })
    }

    @Test
    fun ticketStatusSendsTheStoredRequestOnceAndKeepsItsAck() = runBlocking {
        val ticket = store(false)
        val sent = mutableListOf<Pair<RaySourceCreationRequest, String>>()
        val handle = object : common.CallHandle {
            override suspend fun send(request: RaySourceCreationRequest, requestId: String): RaySourceCreationAck {
                sent += request to requestId
                return RaySourceCreationAck("src_1", "playlist_upload", true, 3, 2, 7L)
            }
        }
        val ack = fetchTicketStatus(ticket, repository, handle) {}
        assertEquals(listOf(request to "req1"), sent)
        assertEquals(ack, repository.getRecord("acct", "src")!!.attempts.single().acknowledgement)
        assertEquals(ack, fetchTicketStatus(ticket, repository, handle) { fail("an acknowledged attempt is not sent again") })
        assertEquals(1, sent.size)
    }
}
