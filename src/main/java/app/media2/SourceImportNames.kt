package app.media2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

// The names the source import's and source creation's files call, joined to the classes that hold
// them under another name or written from their calls.

/** A source's address keys (SourceMembershipSnapshot's list). */
typealias OrganizationMembership = RayLocalSourceMembership

/** The running provider import's cancellation and time limit. */
typealias RayStalkerImportCancellation = ImportWatchdog

/** One attempt of a source creation plan (the parts repository's record). */
typealias SourceCreationAttempt = RaySourceCreationAttempt
typealias PartRecord = RaySourceCreationAttempt

/** A source creation plan as the parts repository stores it. */
typealias RecordSnapshot = RaySourceCreationPlan

/** The service's answer to a dispatched source creation: the source made, its counts and revision. */
data class SourceCreationAck(val type: String, val id: String, val imported: Int, val discovered: Int, val revision: Long)

object RayImportSessions {
    /** Throws once the import's coroutine is cancelled, or its watchdog cancelled or past its limit. */
    fun checkActive(context: CoroutineContext, cancellation: RayStalkerImportCancellation) {
        context.ensureActive()
        cancellation.checkActive()
    }
}
