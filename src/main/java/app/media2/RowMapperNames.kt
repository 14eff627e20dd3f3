package app.media2

import java.io.File

/*
 * RowMapper's names for what the app holds under others: a plan of the catalogue (kinds 5, 6), a
 * library item (7, 8 and the default), a capture file's Studio row (27, 28), the Studio queue's
 * state and rows (17, 18); and the few types no file holds, written from its use.
 */

typealias PricingPlan = BillingPlan
val BillingPlan.periodCount: Int? get() = intervalCount
val BillingPlan.kind: String get() = billingModel
val BillingPlan.key: String get() = compositeKey()

typealias LibraryItem = MediaItem
typealias ItemSource = ItemOrigin
val MediaItem.source: ItemOrigin get() = kind

typealias CaptureEntry = CaptureRow

/** The queue's rows, and the end of a run: running cleared, no active row, the closing message. */
val QueueState.items: List<StudioTvJob> get() = jobs
fun QueueState.copy(isRunning: Boolean, activeItemId: String?, statusMessage: String?): QueueState =
    copy(running = isRunning, activeJobId = activeItemId, message = statusMessage)

/** A row's owner token, which a retry renews; its stage line and error text. */
val StudioTvJob.actions: String? get() = ownerToken
fun StudioTvJob.copy(status: JobStatus2, statusText: String, errorMessage: String, actions: String?): StudioTvJob =
    copy(status = status, stage = statusText, error = errorMessage, ownerToken = actions)
fun appendAction(action: RetryAction2, token: String?): String = resolveOrGenerateId(action, token)

/** An event for Telemetry: its name, its properties and the error it reports, if any. */
class AnalyticsEvent(val name: String, val properties: Map<String, Any?>, val error: Throwable? = null)

/** A saved file of a Studio job; RowMapper kind 15 gives its path. */
class OutputFile(val file: File)

/** A row of the Studio's saved outputs; stableKey is its list key. */
interface OutputEntry {
    fun stableKey(): String
}
