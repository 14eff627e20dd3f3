/*
 * Holds many unrelated one-argument functions behind one invoke, with variant choosing which one
 * runs: byte-to-hex text, list keys, a billing period category, analytics dispatch, heading
 * semantics, word casing, queue summary and retry reset, and capture file filtering and mapping.
 * Each branch casts its argument to the type it needs, so a wrong type throws ClassCastException.
 * Any variant not listed tests whether a LibraryItem is local.
 */
package app.media2

import android.net.Uri
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import org.json.JSONObject

/** Mapping, key and filter functions for list rows, selected by [variant]. */
class RowMapper(@JvmField val variant: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (variant) {
            // Formats one byte as two lowercase hex digits; negative bytes wrap, so -1 gives "ff"
            // and 10 gives "0a". Variants 1, 3, 4 and 13 do the same.
            0 -> "%02x".format(value as Byte)
            1 -> "%02x".format(value as Byte)
            2 -> {
                val json = value as JSONObject
                // Uses the id field as the key when present, otherwise the whole object's JSON
                // text.
                json.opt("id")?.toString() ?: json.toString()
            }
            3 -> "%02x".format(value as Byte)
            4 -> "%02x".format(value as Byte)
            5 -> {
                // Billing period category: 0 = six months, 1 = yearly, 2 = one-time, 3 = other.
                val plan = value as PricingPlan
                val periodCount = plan.periodCount
                val period = plan.period
                // For example six with Monthly gives 0, while twelve with month fails here and,
                // unless the kind is one_time, ends at 3; periods are lowercased so case does not
                // matter.
                if (periodCount != null && periodCount == 6 &&
                    period?.lowercase(Locale.US) in setOf("month", "monthly")
                ) {
                    0
                } else if (period?.lowercase(Locale.US) in setOf("year", "annual", "annually", "yearly")) {
                    1
                } else if (plan.kind == "one_time") {
                    2
                } else {
                    3
                }
            }
            6 -> (value as PricingPlan).key
            7 -> (value as LibraryItem).id
            8 -> (value as LibraryItem).id
            9 -> {
                val event = value as AnalyticsEvent
                val name = event.name
                // The version entries are added last, so they replace same-named keys in the event
                // properties.
                val properties = event.properties + mapOf(
                    "ray.app.version_name" to "4.0.0",
                    "ray.app.version_code" to 107,
                )
                val error = event.error
                // Events carrying an error go to recordError with the same name and properties;
                // others are logged as plain events.
                if (error != null) {
                    Telemetry.recordError(error, name, properties)
                } else {
                    Telemetry.logEvent(name, properties)
                }
                Unit
            }
            10 -> Unit
            11 -> {
                (value as SemanticsPropertyReceiver).heading()
                Unit
            }
            12 -> {
                (value as SemanticsPropertyReceiver).heading()
                Unit
            }
            13 -> "%02x".format(value as Byte)
            14 -> {
                // Lowercases the word and capitalizes its first letter.
                val lower = (value as String).lowercase(Locale.ROOT)
                // For example hELLO becomes Hello; an empty string is returned unchanged.
                if (lower.isNotEmpty()) {
                    lower[0].toString().uppercase(Locale.ROOT) + lower.substring(1)
                } else {
                    lower
                }
            }
            15 -> (value as OutputFile).file.absolutePath
            16 -> Unit
            17 -> {
                val state = value as QueueState
                val items = state.items
                // Rows needing review and failed rows both count toward attention; paused rows
                // count toward neither.
                val attentionCount = items.count { it.status == ItemStatus.NeedsReview || it.status == ItemStatus.Failed }
                val completedCount = items.count { it.status == ItemStatus.Completed }
                // The first matching case wins: any row needing review gives the support message
                // even if others finished; 3 completed and 1 failed give "Finished 3 videos. 1
                // need attention."; paused is reported only when nothing needs attention.
                val message = when {
                    items.any { it.status == ItemStatus.NeedsReview } ->
                        "Email Ray Support and include your Installation ID so the team can diagnose the issue faster."
                    attentionCount > 0 && completedCount > 0 ->
                        "Finished $completedCount videos. $attentionCount need attention."
                    attentionCount > 0 ->
                        "$attentionCount ${if (attentionCount == 1) "video needs" else "videos need"} attention. Open a failed row to retry."
                    items.any { it.status == ItemStatus.Paused } -> "Paused"
                    else -> "Queue finished. Open Outputs to review the saved subtitle files."
                }
                // Stops the run and clears the active item in a copy, leaving the item list as it
                // was.
                state.copy(isRunning = false, activeItemId = null, statusMessage = message)
            }
            18 -> {
                val item = value as QueueItem
                // Resets a row to Ready with its error cleared, passing the Retry action and the
                // row's current actions to appendAction.
                item.copy(
                    status = ItemStatus.Ready,
                    statusText = "Ready to retry",
                    errorMessage = "",
                    actions = appendAction(RetryAction2.Retry, item.actions),
                )
            }
            19 -> (value as OutputEntry).stableKey()
            20 -> (value as OutputEntry).stableKey()
            21 -> (value as CaptureEntry).id
            22 -> (value as CaptureEntry).id
            23 -> (value as QueueItem).id
            24 -> (value as QueueItem).id
            25 -> (value as OutputEntry).stableKey()
            26 -> (value as OutputEntry).stableKey()
            27 -> {
                // Accepts audio/video capture files only.
                val file = value as File
                // Directories are rejected and the extension is lowercased first, so clip.MP4
                // passes while clip.mov does not.
                file.isFile && file.extension.lowercase(Locale.ROOT) in setOf("m4a", "mp4")
            }
            28 -> {
                val file = value as File
                val id = "capture:${file.absolutePath}"
                val baseName = file.nameWithoutExtension
                // The prefix test is case sensitive; any name without the commentary- prefix is
                // treated as a recording.
                val isCommentary = baseName.startsWith("commentary-", false)
                // The file name carries the capture time in epoch milliseconds after its prefix.
                val timestamp = baseName.removePrefix(if (!isCommentary) "capture-" else "commentary-").toLongOrNull()
                val title = if (timestamp == null) {
                    file.name
                } else {
                    val label = if (isCommentary) "Commentary" else "Recording"
                    val format: DateFormat = SimpleDateFormat("MMM d, h:mm a", Locale.US)
                    "$label ${format.format(Date(timestamp))}"
                }
                val extension = file.extension.uppercase(Locale.ROOT)
                val length = file.length()
                // Below 1024 bytes shows bytes, below 1048576 whole kilobytes rounded down, else
                // megabytes with one decimal: 1536 gives 1 KB, 3145728 gives 3.0 MB.
                val sizeText = when {
                    length < 0L -> "Size unavailable"
                    length < 1024L -> "$length B"
                    length < 1048576L -> "${length / 1024L} KB"
                    else -> "%.1f MB".format(Locale.US, length / 1048576.0)
                }
                val details = "Capture \u2022 $extension \u2022 $sizeText"
                // The id is built from the absolute path, so the same file maps to the same key.
                CaptureEntry(id, title, details, Uri.fromFile(file).toString())
            }
            else -> (value as LibraryItem).source == ItemSource.Local
        }
    }
}
