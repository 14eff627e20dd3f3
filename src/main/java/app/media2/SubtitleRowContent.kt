/*
 * Builds item-content lambdas for lazy lists. Each factory captures its data and returns a
 * composable that renders the entry at the given index, so the index must lie inside the captured
 * list. The media row reads selection from selectedIds and reports taps through onToggle without
 * changing the set itself. The job card shares collapsedJobIds with SubtitleJobHeader, toggles
 * membership on click and writes its focus into focusedState. It also maps each job's stage,
 * status and detail to a status line, an optional ETA and a progress bar.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText
import java.util.Locale

/** One selectable media item row; tapping it toggles the item through [onToggle]. */
fun mediaItemRowContent(
    mediaItems: ArrayList<RayCinemaMediaItem>,
    selectedIds: Set<String>,
    onToggle: (RayCinemaMediaItem) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entry = mediaItems[index]
    val isSelected = entry.id in selectedIds
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(84.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                if (isSelected) Color(if (CinemaColors.isDark) 0xFF252525 else 0xFFF1F2F5)
                else Color(if (CinemaColors.isDark) 0xFF191919 else 0xFFFFFFFF)
            )
            .clickable { onToggle(entry) }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ChannelRenderer.MediaItemThumbnail(
            entry,
            Modifier.size(width = 105.dp, height = 60.dp).clip(RoundedCornerShape(12.dp)),
        )
        Spacer(Modifier.width(14.dp))
        // Weight 1 gives the text column all the width left after the thumbnail, the spacer and
        // the 36 dp badge, which keeps the badge at the right edge; long titles wrap to two lines,
        // then ellipsize.
        Column(Modifier.weight(1f)) {
            Text(
                entry.title,
                color = CinemaColors.primaryText(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Filled.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = CinemaColors.secondaryText(),
                )
                Text(entry.subtitle, color = CinemaColors.secondaryText(), fontSize = 12.sp)
            }
        }
        // The circular badge mirrors selection: a check on the selected-badge colour when the id
        // is in selectedIds, otherwise a plus on the plain badge colour.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(if (isSelected) CinemaColors.selectedBadge() else CinemaColors.badge()),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                if (isSelected) Icons.Filled.Check else Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(19.dp),
                tint = CinemaColors.primaryText(),
            )
        }
    }
}

/** One subtitle job card with its status line and, while working, its progress. */
fun subtitleJobRowContent(
    jobList: SubtitleJobList,
    collapsedJobIds: SnapshotStateList<String>,
    focusedState: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val job = jobList.jobs[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(4.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // A click toggles collapse: remove returns true when the id was present, which expands the
        // card; otherwise the id is added and the details below are hidden. Focus changes go to
        // the shared focusedState for the caller.
        FocusCard(
            onClick = { if (!collapsedJobIds.remove(job.id)) collapsedJobIds.add(job.id) },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focusedState.value = it.isFocused },
            shape = RoundedCornerShape(2.dp),
            containerColor = Color.Transparent,
            focusedScale = 1.01f,
        ) {
            SubtitleJobHeader(job, collapsedJobIds)
        }
        val stage = job.stage
        val status = job.status
        // Collapsed jobs show only the header; the status line, ETA and progress bar render only
        // while the id is absent from collapsedJobIds.
        if (job.id !in collapsedJobIds) {
            val source = job.detail
            // A failed final result goes straight to localizedFailureMessage with the raw detail.
            // Every other combination first picks an English message and then passes it through
            // localizedStatusMessage.
            val statusText = if (stage == "result" && status == SubtitleJobStatus.Failed) {
                localizedFailureMessage(source)
            } else {
                // For a finished result the message is chosen by the status enum's ordinal
                // position. Position 1 gives a ready message, extended when the detail mentions
                // "resumed" in any case. Position 2 delegates to SubtitleJobText.failureDetail,
                // and any other position reads as stopped.
                val detail = if (stage == "result") {
                    when (status.ordinal) {
                        1 -> if (source.contains("resumed", ignoreCase = true)) {
                            "Subtitles are ready and playback resumed automatically."
                        } else {
                            "Subtitles ready"
                        }
                        2 -> SubtitleJobText.failureDetail(source)
                        else -> "Stopped"
                    }
                } else {
                    // Lowercasing with Locale.ROOT keeps stage matching independent of the device
                    // language.
                    val normalizedStage = stage.lowercase(Locale.ROOT)
                    // Branches are tested top to bottom and the first match wins, so order
                    // matters. For example, stage "Live_Preparing" becomes "live_preparing",
                    // contains "prepar" and shows the audio-extraction message, never reaching the
                    // generic "live" branch below.
                    when {
                        normalizedStage.contains("authorizationrequired") ->
                            "Sign in to Ray before creating cloud subtitles."
                        normalizedStage == "live_catching_up" -> "Subtitles catching up"
                        normalizedStage == "live_ready" -> "Subtitles ready"
                        // A paused job keeps the sign-in message only when the detail equals it
                        // exactly; any other detail shows a plain paused label.
                        normalizedStage == "paused" ->
                            if (source == "Sign in to Ray before creating cloud subtitles.") source else "Paused"
                        // Connection stages likewise pass the cloud-processing detail through
                        // unchanged when it matches exactly, and otherwise fall back to a waiting
                        // label.
                        normalizedStage.contains("reconnect") || normalizedStage.contains("connection") ->
                            if (source == "Processing continues in Ray Cloud. Ray will reconnect automatically.") source
                            else "Waiting for connection"
                        normalizedStage == "start" -> "Playback paused for subtitle creation."
                        normalizedStage.contains("prepar") -> "Extracting audio only. Video stays on this device."
                        normalizedStage.contains("check") -> "Preparing\u2026"
                        normalizedStage.contains("upload") || normalizedStage.contains("sending") ->
                            "Only the audio needed for transcription will be uploaded."
                        normalizedStage.contains("queu") -> "Queued"
                        normalizedStage.contains("translat") -> "Translating transcript and subtitles."
                        normalizedStage.contains("download") || normalizedStage.contains("receiving") -> "Downloading"
                        // Catch-all for remaining live stages, placed after the more specific
                        // substring checks; unknown non-live stages end in the generic generating
                        // message.
                        normalizedStage.contains("live") -> "Ray is preparing subtitles for this live channel."
                        else -> "Generating subtitles"
                    }
                }
                localizedStatusMessage(detail)
            }
            TvText(
                statusText,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 9.5.sp,
                lineHeight = 13.sp,
            )
            // The ETA line appears only for working, non-live jobs and is skipped when
            // SubtitleJobText.etaText returns null for the job's eta.
            if (status == SubtitleJobStatus.Working && !job.isLive) {
                val etaText = SubtitleJobText.etaText(job.eta)
                if (etaText != null) {
                    TvText(etaText, color = Color.White.copy(alpha = 0.7f), fontSize = 9.sp)
                }
            }
            // No bar is drawn during the start stage, while playback is paused for setup, or for
            // live jobs. A known progress draws a determinate green bar; a null progress draws an
            // indeterminate one.
            if (status == SubtitleJobStatus.Working && stage != "start" && !job.isLive) {
                if (job.progress != null) {
                    // The lambda reads job.progress again when drawn, so it carries its own null
                    // fallback of 0 rather than relying on the check above.
                    LinearProgressIndicator(
                        progress = { job.progress ?: 0f },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp)
                            .height(2.dp),
                        color = Color(0xFF88FFC1),
                        trackColor = Color.White.copy(alpha = 0.12f),
                    )
                } else {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp)
                            .height(2.dp),
                        color = Color.White.copy(alpha = 0.6f),
                        trackColor = Color.White.copy(alpha = 0.12f),
                    )
                }
            }
        }
    }
}
