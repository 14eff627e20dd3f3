package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/*
 * The names ActionTask's kinds call the app's classes under.
 */

/**
 * Kind 3's import is SourceSyncCheck's SourceImport: both read the same journal, source id and
 * source key; shared-2's DispatchLambda3 kind 2 reads its generation where DeferredTask kind 9 reads
 * the import's fingerprint.
 */
typealias RequestValidator = SourceImport

/** Kind 3's journal and the plan it keeps for the source (its attempts, their acknowledged ids). */
typealias ReceiptJournal = PartsRepository
typealias JounReceipt = RaySourceCreationPlan

/** The journal's failure: kind 3 refuses with Uncertain when the plan already has attempts. */
typealias ProofException = StateException

fun PartsRepository.lookup(owner: String, wrapper: String): RaySourceCreationPlan? = getRecord(owner, wrapper)

/** The backend source ids the plan's acknowledged attempts gave. */
fun RaySourceCreationPlan.backendSourceIds(): Set<String> = ownerNames()

/** The import's check (SourceSyncCheck kind 1): it throws once the import is no longer current. */
fun SourceImport.checkUnchanged() {
    SourceSyncCheck(this, 1).invoke()
}

val SourceImport.generation: String get() = fingerprint

/**
 * The status kind 3 gives the source it saves before it goes on. No file gives its value: read as
 * "Syncing" ("Ray is saving this source to your account."), as the source is saved in the middle of
 * its creation, between the import's two checks.
 */
object RayProof {
    const val SECONDARY = "Syncing"
}

/**
 * The Studio session's coroutine that kind 4 launches; its kind 5 is the Studio's Clear finished
 * (AppStrings' queue tab runs the same step in source form). No file names another kind.
 */
@Suppress("UNUSED_PARAMETER")
fun SessionUpdateTask(session: PlaybackSession, completion: Any?, kind: Int): suspend CoroutineScope.() -> Unit {
    check(kind == 5) { "SessionUpdateTask kind $kind" }
    return { session.clearFinished().join() }
}

/** The session's launch of one of its coroutines, as kind 4 calls it. */
fun PlaybackSession.launchUpdate(block: suspend CoroutineScope.() -> Unit): Job = launchTask(block)
