package app.media2

import android.database.sqlite.SQLiteDatabase
import app.dispatch2.DispatchLambda

/**
 * The acknowledgement of the ticket's attempt, as SuspendContinuation8 (the frame that keeps the
 * ticket, the journal, the call and the attempt) re-enters it. An attempt already acknowledged
 * answers its acknowledgement as recorded. Otherwise [check] runs (it throws when the import is no
 * longer the one running), the stored request is read back from its parts (ChunkedRecordLoader kind
 * 0), the attempt is marked dispatched, [handle] sends it, and the service's acknowledgement is
 * recorded (DispatchLambda kind 24, which takes one only for a dispatched attempt). A reading: the
 * frame gives only the values it keeps; the journal steps are its neighbours'.
 */
internal suspend fun fetchTicketStatus(
    ticket: RaySourceCreationTicket,
    repository: PartsRepository,
    handle: common.CallHandle,
    check: () -> Any?,
): RaySourceCreationAck {
    val attempt = repository.runInTransaction { db -> repository.loadSnapshot(db, ticket).second } as RaySourceCreationAttempt
    attempt.acknowledgement?.let { return it }
    check()
    val request = repository.runInTransaction(ChunkedRecordLoader(repository, ticket, 0)) as RaySourceCreationRequest
    repository.runInTransaction { db -> markDispatched(repository, db, ticket) }
    val ack = handle.send(request, attempt.requestId)
    repository.runInTransaction(DispatchLambda(24, repository, ticket, ack))
    return ack
}

/** Marks the ticket's attempt dispatched; a cancelled plan fails before anything is written. */
private fun markDispatched(repository: PartsRepository, db: SQLiteDatabase, ticket: RaySourceCreationTicket) {
    val (plan, attempt) = repository.loadSnapshot(db, ticket)
    if (plan.cancelled) PartsRepository.failWith(FailureType.Cancelled)
    if (attempt.dispatched) return
    val attempts = plan.attempts.map { if (it.requestId == attempt.requestId) it.copy(dispatched = true) else it }
    repository.saveSnapshot(db, plan.copy(attempts = attempts), false)
}
