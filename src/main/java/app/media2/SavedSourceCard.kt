/*
 * Renders a full-screen dimmed overlay with a centered, scrollable card that describes one saved
 * channel source and offers actions for it. The card only reads the values passed in and reports
 * clicks through the callback lambdas. Which buttons appear depends on four things: whether a
 * browse callback is given, whether an import is active with progress, whether the source is
 * system managed, and the source's kind.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun SavedSourceCard(
    source: RayChannelSource,
    displayName: String?,
    needsRefresh: Boolean,
    onBrowse: (() -> Unit)?,
    isActive: Boolean,
    logo: ProviderImportProgress?,
    onStop: () -> Unit,
    focusRequester: FocusRequester,
    onRetry: () -> Unit,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
    onDone: () -> Unit,
) {
    // The dim backdrop fills the whole screen so the card reads as a modal over whatever is behind
    // it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.76f)),
        contentAlignment = Alignment.Center,
    ) {
        // The card takes 52% of the available width but is capped at 450dp, so on a 1000dp-wide
        // screen it is 450dp rather than 520dp. Padding comes after verticalScroll, so the padding
        // scrolls together with the content.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.52f)
                .widthIn(max = 450.dp)
                .background(app.media2.SyncUtils.getSurfaceColor(), RoundedCornerShape(22))
                .verticalScroll(rememberScrollState())
                .padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = source.title(),
                color = app.media2.SyncUtils.getTextColor(),
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The subtitle joins the type label with a localized channel count, filling the
            // {count} placeholder with source.channelCount.
            Text(
                text = "${source.typeLabel()} • ${app.media2.LanguageSettings.localizeFormat("Channels: {count}", Pair("count", source.channelCount))}",
                color = app.media2.SyncUtils.getBorderColor(),
                fontSize = 14.sp,
            )
            // Issue text is optional. When present it is cut to two lines with an ellipsis.
            source.issueText?.let { issueText ->
                Text(
                    text = issueText,
                    color = app.media2.SyncUtils.getMutedTextColor(),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // A caller-supplied displayName overrides the source's own status label. Whichever is
            // used is mapped to an import status label and then translated.
            Text(
                text = app.media2.LanguageSettings.translate(
                    app.media2.MediaUtils.toImportStatusLabel(displayName ?: source.statusLabel()),
                ),
                color = app.media2.SyncUtils.getBorderColor(),
                fontSize = 13.sp,
            )
            if (needsRefresh) {
                Text(
                    text = app.media2.LanguageSettings.translate(
                        "Refresh this saved source to verify its Live TV, Movies and Series categories. Existing channels remain available.",
                    ),
                    color = app.media2.SyncUtils.getTextColor(),
                    fontSize = 13.sp,
                )
            }
            // Browse appears only when a browse callback is given, and then it takes the focus
            // requester. The later Retry/Refresh or Edit button takes the requester only when
            // Browse is absent, so the requester is never attached to two buttons.
            onBrowse?.let {
                app.media2.BrowseScreen.ProgressLabel(
                    modifier = app.media2.ChipComponents.focusRequester(Modifier, focusRequester),
                    title = "Browse",
                    onClick = it,
                    isDefault = isActive,
                )
            }
            // Progress UI shows only while this source is the active one and a progress value
            // exists. The indeterminate bar runs under the counts card, and the Stop for now
            // button calls onStop.
            if (isActive && logo != null) {
                app.media2.ImportCounts.ImportProgressCard(
                    progress = logo,
                )
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(1.0f),
                    color = Color(4279271154L),
                )
                app.media2.BrowseScreen.ProgressLabel(
                    modifier = Modifier,
                    title = "Stop for now",
                    onClick = onStop,
                    role = true,
                    isDefault = false,
                )
            }
            // A system-managed source gets Retry/Refresh in place of the primary Edit. The title
            // is Refresh when a refresh is needed or the status is exactly "Synced", and Retry
            // otherwise. Other sources get Edit unless their kind is "account".
            val actionsOnly = app.media2.SyncUtils.isSystemManaged(source)
            if (actionsOnly) {
                app.media2.BrowseScreen.ProgressLabel(
                    modifier = if (onBrowse != null) {
                        Modifier
                    } else {
                        app.media2.ChipComponents.focusRequester(Modifier, focusRequester)
                    },
                    title = if (needsRefresh || source.status == "Synced") "Refresh" else "Retry",
                    onClick = onRetry,
                    isDefault = isActive,
                )
            } else if (source.kind != "account") {
                app.media2.BrowseScreen.ProgressLabel(
                    modifier = if (onBrowse != null) Modifier else app.media2.ChipComponents.focusRequester(Modifier, focusRequester),
                    title = "Edit",
                    onClick = onEdit,
                    isDefault = isActive,
                )
            }
            // A system-managed source whose kind is not "account" also gets an Edit button after
            // Refresh/Retry, without the focus requester.
            if (app.media2.SyncUtils.isSystemManaged(source) && source.kind != "account") {
                app.media2.BrowseScreen.ProgressLabel(
                    modifier = Modifier,
                    title = "Edit",
                    onClick = onEdit,
                    isDefault = isActive,
                )
            }
            // Remove is always shown. It is marked default for account sources even when the
            // source is not active.
            app.media2.BrowseScreen.ProgressLabel(
                modifier = Modifier,
                title = "Remove",
                onClick = onRemove,
                role = true,
                isDefault = isActive || source.kind == "account",
            )
            // Done is always the last button and only invokes onDone.
            app.media2.BrowseScreen.ProgressLabel(
                modifier = Modifier,
                title = "Done",
                onClick = onDone,
                isDefault = isActive,
            )
        }
    }
}
