/*
 * Renders the body of a Studio job row: a status, progress and output-count line, then an error or
 * status note, an optional share panel for some failed jobs, a short list of saved files, and an
 * action row. Two caller-owned MutableState<Boolean> flags hold the transient UI state.
 * showCancelDialog expands the share panel and showRemoveDialog opens the remove confirmation, and
 * buttons here flip both in place. Job actions go out through the callback parameters. Share goes
 * to ActionDispatcher3.followSharePlan with the context, row, flag and sourceKey.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Refresh

/**
 * The action buttons follow the running parameter, not row.status, while the labels and the share
 * panel follow status.
 */
@Composable
fun SavedVideoRowContent(
    row: StudioTvJob,
    showCancelDialog: MutableState<Boolean>,
    running: Boolean,
    context: Context,
    sourceKey: String,
    showRemoveDialog: MutableState<Boolean>,
    onKeep: () -> Unit,
    onPause: () -> Unit,
    onRetry: () -> Unit,
    onRegenerate: () -> Unit
) {
    // This flag chooses between the two grey and near-white text color pairs used throughout the
    // row.
    val isDarkModeEnabled: Boolean =  SyncUtils.enabled
    val outputs: List<StudioTvOutput> =  row.savedOutputs

    val status: JobStatus2 =  row.status
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        val statusText: String =  localized(status.label)
        AppStrings.statusRow("Status", statusText, Modifier.weight(1f))
        // The Paused and waiting-for-network labels replace the percentage only while status is
        // Running, and Paused wins when both flags are set. Otherwise a progress of 42 shows
        // "42%".
        AppStrings.statusRow(
            "Progress",
            if (row.isPaused && status == JobStatus2.Running) "Paused" else if (row.isWaitingForNetwork && status == JobStatus2.Running) "Waiting for connection" else "${row.progress}%",
            Modifier.weight(1f)
        )
        AppStrings.statusRow("Outputs", "${outputs.size}", Modifier.weight(1f))
    }
    // A non-blank lastError takes priority, so the status note is hidden whenever an error is
    // recorded.
    if (row.lastError.isNotBlank()) {
        StudioMessage(row.lastError.studioFriendlyError())
    } else {
        StudioNote(describeStatus(row.statusText))
    }
    // The share panel appears only for Failed jobs with archiveCopied set and a source URI
    // starting with content:, matched ignoring case.
    if (status == JobStatus2.Failed && row.archiveCopied && row.sourceUri.startsWith("content:", ignoreCase = true)) {
        val bodyTextColor: Color =  if (isDarkModeEnabled) {
            Color(0xFF9BA0A8)
        } else {
            Color(0xFF55585F)
        }
        // Only the last 12 characters of the id are shown, and shorter ids appear whole.
        Text(
            text = "#${row.id.takeLast(12)}",
            color = bodyTextColor,
            fontSize = 12.sp
        )
        Text(
            text = localized("Share the original video without an extra subtitle file."),
            color = bodyTextColor,
            fontSize = 12.sp
        )
        // showCancelDialog acts as the panel's expanded state. When false, a single Share button
        // sets it true. When true, a note appears with a Cancel button that clears the flag and a
        // Share button that passes the same flag into followSharePlan.
        if (showCancelDialog.value) {
            StudioNote(
                localized("Support email: support@player.example")
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                StudioButton(
                    text = "Cancel",
                    onClick = { showCancelDialog.value = false },
                    modifier = Modifier.width(120.dp)
                )
                Spacer(Modifier.width(10.dp))
                StudioPrimaryButton(
                    text = "Share",
                    onClick = {
                        ActionDispatcher3.followSharePlan(context, row, showCancelDialog, sourceKey)
                    },
                    modifier = Modifier.width(120.dp)
                )
            }
        } else {
            StudioButton(
                text = "Share",
                onClick = { showCancelDialog.value = true },
                modifier = Modifier.width(150.dp)
            )
        }
    }
    // isFinished is used only to size the Remove button at the end of the action row.
    val isFinished =
        !running && status in listOf(JobStatus2.Failed, JobStatus2.NeedsReview, JobStatus2.Completed)
    if (outputs.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                text = localized("Saved files"),
                color = if (isDarkModeEnabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            // At most three files are listed, one line each with ellipsis. For example, five
            // outputs give three lines plus "+2 more saved files".
            outputs.take(3).forEach { output ->
                Text(
                    text = "${output.fileName} • ${output.languageName}",
                    color = Color(if (isDarkModeEnabled) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (outputs.size > 3) {
                Text(
                    text = "+${outputs.size - 3} more saved files",
                    color = if (isDarkModeEnabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
    // Removal takes two steps. The Remove button in the action row only sets showRemoveDialog. In
    // this confirmation, the RemoveButton calls onKeep, and the Keep button just clears the flag.
    if (showRemoveDialog.value) {
        StudioMessage(
            "Remove this row from Studio? The original video and saved subtitle files will not be deleted."
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            StudioButton(
                text = "Keep",
                onClick = { showRemoveDialog.value = false },
                modifier = Modifier.width(100.dp)
            )
            Spacer(Modifier.width(10.dp))
            RemoveButton(
                onClick = onKeep,
                modifier = Modifier.width(110.dp)
            )
        }
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            // While running, Pause is the only action besides Remove. Otherwise Retry appears only
            // for Failed, and Regenerate for Failed, NeedsReview or Completed, so a failed job
            // shows both.
            if (running) {
                StudioPrimaryButton(
                    text = "Pause",
                    icon = Icons.Filled.Pause,
                    onClick = onPause,
                    modifier = Modifier.width(145.dp)
                )
            } else {
                if (status == JobStatus2.Failed) {
                    StudioPrimaryButton(
                        text = "Retry",
                        icon = Icons.Filled.Refresh,
                        onClick = onRetry,
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(Modifier.width(10.dp))
                }
                if (status in listOf(
                        JobStatus2.Failed,
                        JobStatus2.NeedsReview,
                        JobStatus2.Completed
                    )
                ) {
                    StudioButton(
                        text = "Regenerate",
                        icon = Icons.Filled.Refresh,
                        onClick = onRegenerate,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // When finished, Remove takes a weighted share and splits the row evenly with Retry
            // and Regenerate. In every other case it keeps a fixed 140dp width.
            RemoveButton(
                onClick = { showRemoveDialog.value = true },
                modifier = if (isFinished) Modifier.weight(1f) else Modifier.width(140.dp)
            )
        }
    }
}
