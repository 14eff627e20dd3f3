/*
 * Draws the Studio subtitle screens for a TV remote, with helpers that load and describe the
 * subtitle plan saved for each account. SubtitleProcessingScreen keys StudioScreen on the account
 * and panel. StudioScreen obtains a PlaybackSession, collects its state and keeps the shared UI
 * state: tab, media selection, search and filters, draft plan and open dialogs. It routes to the
 * Home, Media, Queue or Outputs content and draws the open dialogs over it. Dialogs are built on
 * SectionSheet and most buttons on SwitchRenderer, and the button helpers report each label's
 * layout under its untranslated text to LocalTextLayoutReporter.
 */
package app.media2

import java.io.File

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.Locale
import app.media2.LibraryTab as QueueState
import app.media2.ProcessingPolicy as ProductSelection
import app.media2.RequestIdentity as PanelState
import app.media2.SessionCache as SubtitleCache

/**
 * Holds no field but LocalTextLayoutReporter. The composables choose dark or light colours from
 * isStudioDark as they draw, and screen state lives in StudioScreen's remembered values and in the
 * PlaybackSession it obtains.
 */
object AppStrings {
    // Receives the layout of every button label together with the untranslated label.
    val LocalTextLayoutReporter = staticCompositionLocalOf<(String, TextLayoutResult) -> Unit> {
        { _, _ -> }
    }

    /**
     * Draws one full-width selectable row, 52 dp tall. The translated title sits on the left and
     * takes the free width, and the value sits on the right, untranslated. It is used for media
     * items, status filters and languages; the caller owns the selected flag and the click, so the
     * row keeps no state.
     */
    @Composable
    fun toggleOptionRow(
        title: String,
        value: String,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        // A selected row takes the same colour as focusedColor, so only the border passed below
        // tells selection apart from focus.
        val containerColor = if (selected) {
            Color(if (isStudioDark) 0xFF252525 else 0xFFF1F2F5)
        } else {
            Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6)
        }
        val focusedColor = Color(if (isStudioDark) 0xFF252525 else 0xFFF1F2F5)
        // This border reaches SwitchRenderer only when the row is selected; an unselected row gets
        // null.
        val borderColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.45f)

        SwitchRenderer(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(9.dp),
            containerColor = containerColor,
            focusedContainerColor = focusedColor,
            focusedScale = 1.012f,
            selectedBorderColor = if (!selected) null else borderColor,
        ) {
            Row(
                Modifier.fillMaxSize().padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the title is translated. The value, such as a media subtitle, a language
                // code or a count, is shown exactly as given.
                Text(StringResources.translate(title), Modifier.weight(1f))
                Text(value)
            }
        }
    }

    /**
     * Lists library media for multiple selection, under a toolbar for search, library access,
     * select all, clear and adding the selection. It holds no selection of its own: selected,
     * queued and query come from the caller, and every button only calls back, so StudioScreen
     * decides what each press changes.
     */
    @Composable
    fun MediaPickerScreen(
        items: List<CaptureRow>,
        queued: Set<String>,
        selected: Set<String>,
        query: String,
        hasAccess: Boolean,
        partialAccess: Boolean,
        notice: String?,
        onSearch: () -> Unit,
        onToggle: (CaptureRow) -> Unit,
        onSelectAll: (List<CaptureRow>) -> Unit,
        onClear: () -> Unit,
        onRequestAccess: () -> Unit,
        onAddSelected: () -> Unit,
    ) {
        // Recomputed only when query or items change. The needle is trimmed and lowercased, and an
        // item stays if its title or subtitle contains it in any case; a blank query keeps the
        // whole list. Example: query " Beach " keeps "Beach day" and also an item whose subtitle
        // is "beach.mp4".
        val visibleItems = remember(query, items) {
            val needle = query.trim().lowercase(Locale.ROOT)

            if (needle.isEmpty()) items
            else {
                items.filter { item ->
                    item.title.lowercase(Locale.ROOT).contains(needle, false) ||
                        item.subtitle.lowercase(Locale.ROOT).contains(needle, false)
                }
            }
        }

        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    StringResources.translate("Select any number of videos or recordings."),
                    Modifier.weight(1f),
                    color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 14.sp,
                )

                // A query becomes part of the label and widens the button from 115 to 170 dp, e.g.
                // "Search: cat". The layout reporter receives this built label, not a fixed key.
                textActionButton(
                    label = if (query.isBlank()) "Search" else "Search: " + query,
                    icon = Icons.Filled.Search,
                    onClick = onSearch,
                    modifier = Modifier.width(if (query.isBlank()) 115.dp else 170.dp),
                )

                val allowLabel = "Allow library"
                // Shown when there is no access at all, labelled Allow library, or when access is
                // partial, labelled Select media. With full access the button is left out. Both
                // labels call onRequestAccess.
                if (!hasAccess || partialAccess) {
                    textActionButton(
                        label = if (partialAccess) "Select media" else allowLabel,
                        icon = null,
                        onClick = onRequestAccess,
                        modifier = Modifier.width(130.dp),
                    )
                }

                // Passes visibleItems, so with a search active only the matching items are
                // offered; the caller decides which of them to add.
                textActionButton(
                    label = "Select all",
                    icon = null,
                    onClick = { onSelectAll(visibleItems) },
                    modifier = Modifier.width(120.dp),
                )
                if (selected.isNotEmpty()) {
                    textActionButton(
                        label = "Clear",
                        icon = null,
                        onClick = onClear,
                        modifier = Modifier.width(90.dp),
                    )
                }
                // The label counts the selection, e.g. "Add 3". With nothing selected,
                // actionButton draws its disabled form, which takes no presses.
                actionButton(
                    label = "Add " + selected.size,
                    icon = Icons.Filled.PlayArrow,
                    onClick = onAddSelected,
                    modifier = Modifier.width(125.dp),
                    enabled = selected.isNotEmpty(),
                )
            }

            // The notice, when present, sits between the toolbar and the list.
            if (notice != null) {
                captionText(notice)
            }

            // An empty library and an empty search result are kept apart. The first offers Allow
            // library only when there is no access; the second only suggests another search.
            if (items.isEmpty()) {
                MessageCard(
                    title = "No media available",
                    message = "Record something in Capture or allow access to this TV’s video library.",
                    actionLabel = if (hasAccess) null else "Allow library",
                    onAction = onRequestAccess,
                )
            } else if (visibleItems.isEmpty()) {
                MessageCard(
                    title = "No matching media",
                    message = "Try another search.",
                )
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A row counts as selected when its id is in the selection or already queued,
                    // so queued media get the selected border too. The press still goes to
                    // onToggle, which decides what changes.
                    items(visibleItems) { item ->
                        toggleOptionRow(
                            title = item.title,
                            value = item.subtitle,
                            selected = item.id in selected || item.id in queued,
                        ) {
                            onToggle(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a full-screen dialog of the given width in dp, 700 by default, that titles and
     * explains one step and holds its content. Back press leads to onDismiss, so callers that keep
     * edits do it in onDismiss, as the plan and queue view sheets do.
     */
    @Composable
    fun SectionSheet(
        title: String,
        message: String,
        onDismiss: () -> Unit,
        width: Int = 700,
        content: @Composable () -> Unit,
    ) {
        // Back closes the sheet through onDismiss but a click outside does not.
        // usePlatformDefaultWidth is off so the width argument is not replaced by the platform's
        // default dialog width.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ) {
            // The dialog's body is the first commit's TvDialogContent (backdrop, card, title row with
            // its close button, then the content); the message goes in translated.
            @Suppress("UNCHECKED_CAST")
            TvDialogContent(width, content as Function2<androidx.compose.runtime.Composer, Int, Any?>, title, onDismiss, StringResources.translate(message))
                .invoke(currentComposer, 0)
        }
    }

    /**
     * Shows translated text across the full width on a tinted rounded panel, 12 sp at 82% opacity.
     * Callers pass both fixed keys and built strings, such as the notice or "2 · Needs attention",
     * and all of them go through translate.
     */
    @Composable
    fun captionText(text: String) {
        val translated = StringResources.translate(text)
        val textColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.82f)

        Text(
            translated,
            Modifier
                .fillMaxWidth()
                .background(Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6), RoundedCornerShape(9.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            color = textColor,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }

    /**
     * Draws a title over one row of equal-width choices, one per option, each 52 dp tall. The
     * option whose key equals selectedCode is bold and bordered, and a press reports that option's
     * key. With no options only the title is drawn.
     */
    @Composable
    fun LanguageRadioList(
        title: String,
        options: List<StudioTvOption>,
        selectedCode: String,
        onSelect: (String) -> Unit,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                StringResources.translate(title),
                color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                for (option in options) {
                    // Plain string equality: if no key equals selectedCode, no option is shown as
                    // selected.
                    val selected = option.key == selectedCode
                    val borderColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.46f)

                    SwitchRenderer(
                        onClick = { onSelect(option.key) },
                        modifier = Modifier.weight(1f).height(52.dp),
                        shape = RoundedCornerShape(9.dp),
                        containerColor = if (selected) {
                            Color(if (isStudioDark) 0xFF252525 else 0xFFF1F2F5)
                        } else {
                            Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6)
                        },
                        focusedContainerColor = Color(if (isStudioDark) 0xFF252525 else 0xFFF1F2F5),
                        focusedScale = 1.015f,
                        selectedBorderColor = if (selected) borderColor else null,
                    ) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                StringResources.translate(option.title),
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists only the jobs that have at least one output, sorted by title, each as a JobStatusBar
     * that opens that job. With none it shows a card whose button opens the queue.
     */
    @Composable
    fun OutputsList(
        jobs: List<QueueItem>,
        onOpenQueue: () -> Unit,
        onSelectJob: (QueueItem) -> Unit,
    ) {
        // Example: jobs B with 2 outputs, A with none and C with 1 give the list B, C; A is
        // dropped and the rest are ordered by title.
        val finishedJobs = jobs
            .filter { job -> job.outputs.isNotEmpty() }
            .sortedWith(compareBy { job -> job.title })

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                StringResources.translate(
                    "Saved subtitle files remain available even after their queue row is removed.",
                ),
                color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 14.sp,
            )

            if (finishedJobs.isEmpty()) {
                MessageCard(
                    title = "No outputs yet",
                    message = "Finished subtitle jobs will appear here with their saved location.",
                    actionLabel = "Open queue",
                    onAction = onOpenQueue,
                )
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(finishedJobs) { job ->
                        JobStatusBar(job) { onSelectJob(job) }
                    }
                }
            }
        }
    }

    /** In its compiled form: [composer]'s restart group re-runs it through PlayerControlsLambda. */
    @JvmStatic
    fun SubtitlePlanCard(
        settings: SubtitleLanguage,
        planValue: Int,
        planLimit: Int,
        targetsSummary: String,
        audioSummary: String,
        onEditLanguages: (SubtitleLanguage) -> Unit,
        onEditDubbing: (SubtitleLanguage) -> Unit,
        onSave: (SubtitleLanguage) -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        // The caller's composer and changed flags come in as plain arguments, so the group is
        // opened on that composer here, and its handle goes with the body to composeRestartable
        // below.
        val restart = composer.startRestartGroup(-1_107_614_371)
        // The body remembers a working copy of settings, reset whenever a different settings value
        // arrives. Closing the sheet is the save step: onDismiss hands plan.value to onSave, so
        // there is no separate cancel.
        val body: @Composable () -> Unit = {
        val plan = remember(settings) { mutableStateOf(settings) }
        val message = StringResources.translate("Started tasks keep their settings. Use Regenerate to apply changes.")

        SectionSheet(
            title = "Subtitle plan",
            message = message,
            onDismiss = { onSave(plan.value) },
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Shows the plan figures as given: planValue 4 and planLimit 10 read "4 / 10".
                // Nothing here keeps the value within the limit.
                Text("$planValue / $planLimit")
                // The plan's coverage, caption layout and interruption choices, and the button that
                // hands the plan as it stands to the language chooser (ValueDispatchAction kind 5).
                LanguageSettingsContent2(planValue, planLimit, plan as MutableState<*>, onEditLanguages, targetsSummary)
                    .invoke(currentComposer, 0)
            }
        }
        }
        // PlayerControlsLambda receives every argument of this call, changed included, alongside
        // the group handle and the body.
        composeRestartable(restart, body, PlayerControlsLambda(settings, planValue, planLimit, targetsSummary, audioSummary, onEditLanguages, onEditDubbing, onSave, changed))
    }

    /**
     * Draws the primary 48 dp button with an optional 18 dp icon and a bold one-line label.
     * Enabled, it is a SwitchRenderer that calls onClick. Disabled, it is a plain Row in muted
     * colours with no click handler, so presses do nothing and onClick is never called.
     */
    @Composable
    fun actionButton(
        label: String,
        icon: ImageVector?,
        onClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean = true,
    ) {
        // Read once before the branch, so both looks report the label's layout under the
        // untranslated label and the receiver can match each layout to its source string.
        val reportLayout = LocalTextLayoutReporter.current

        if (!enabled) {
            Row(
                modifier
                    .height(48.dp)
                    .background(Color(0xFFFFFFFF).copy(alpha = 0.05f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(
                        icon,
                        null,
                        Modifier.size(18.dp),
                        tint = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    )
                    Spacer(Modifier.width(7.dp))
                }

                Text(
                    StringResources.translate(label),
                    color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    onTextLayout = { layout -> reportLayout(label, layout) },
                )
            }
            // Returning here keeps the disabled look from also drawing the clickable
            // SwitchRenderer below.
            return
        }

        // The enabled look passes Color.Unspecified as accentColor, while settingsButton passes
        // its accent colour.
        SwitchRenderer(
            onClick = onClick,
            modifier = modifier.height(48.dp),
            shape = RoundedCornerShape(10.dp),
            containerColor = Color.White.copy(alpha = 0.2f),
            focusedContainerColor = Color.White.copy(alpha = 0.32f),
            focusedScale = 1.03f,
            accentColor = Color.Unspecified,
        ) {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(icon, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(7.dp))
                }
                Text(
                    StringResources.translate(label),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    onTextLayout = { layout -> reportLayout(label, layout) },
                )
            }
        }
    }

    /**
     * Draws the queue tab: a toolbar with a summary, View, Add media, an optional Clear finished
     * and a Start or Pause button, then the subtitle plan row, notices and the filtered job list.
     * Every action is a callback, so this composable changes nothing itself.
     */
    @Composable
    fun StudioQueueContent(
        jobs: List<QueueItem>,
        settings: SubtitleLanguage,
        languages: List<LanguageEntry>,
        canStart: Boolean,
        isRunning: Boolean,
        notice: String?,
        query: String,
        statusFilter: PlaybackStatus?,
        onStart: () -> Unit,
        onPause: () -> Unit,
        onEditPlan: () -> Unit,
        onOpenView: () -> Unit,
        onAddMedia: () -> Unit,
        onSelectJob: (QueueItem) -> Unit,
        onClearFinished: () -> Unit,
    ) {
        // Both counts run over all jobs, not the filtered ones, so the summary and the attention
        // note ignore the current view.
        val completedCount = jobs.count { it.status == PlaybackStatus.Completed }

        val attentionCount = jobs.count { job ->
            job.status == PlaybackStatus.Failed ||
                job.status == PlaybackStatus.NeedsReview
        }

        // A job stays when it matches the status filter, where null means any, and its title or
        // subtitle contains the trimmed lowercase query. Example: filter Failed with query "trip"
        // keeps only failed jobs that mention trip in any case.
        val visibleJobs = remember(query, jobs, statusFilter) {
            val needle = query.trim().lowercase(Locale.ROOT)
            jobs.filter { job ->
                (statusFilter == null || job.status == statusFilter) &&
                    (
                        needle.isEmpty() ||
                            job.title.lowercase(Locale.ROOT).contains(needle, false) ||
                            job.subtitle.lowercase(Locale.ROOT).contains(needle, false)
                        )
            }
        }

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With no query and no filter, the summary is the prompt for an empty queue or the
                // completed count over the total; 3 of 5 done reads "3 / 5 · Completed". With a
                // view active it is shown over total, e.g. "2 / 5".
                val summary = if (query.isBlank() && statusFilter == null) {
                    if (jobs.isEmpty())
                        StringResources.translate("Select videos or recordings to add to this Studio queue.")
                    else
                        listOf(
                            "$completedCount / ${jobs.size}",
                            StringResources.translate("Completed"),
                        ).joinToString(" · ")
                } else {
                    "${visibleJobs.size} / ${jobs.size}"
                }

                Text(
                    summary,
                    Modifier.weight(1f),
                    color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 14.sp,
                )
                textActionButton(
                    label = "View",
                    icon = Icons.Filled.Search,
                    onClick = onOpenView,
                    modifier = Modifier.width(110.dp),
                )
                textActionButton(
                    label = "Add media",
                    icon = Icons.Filled.Add,
                    onClick = onAddMedia,
                    modifier = Modifier.width(130.dp),
                )

                // Clear finished appears only when something has completed, the queue is not
                // running and canStart is true.
                if (completedCount > 0 && !isRunning && canStart) {
                    textActionButton(
                        label = "Clear finished",
                        icon = Icons.Filled.Delete,
                        onClick = onClearFinished,
                        modifier = Modifier.width(145.dp),
                    )
                }

                // The run button keeps the same identity under a fixed key whether or not Clear
                // finished is drawn before it.
                key("studio-queue-run-action") {
                    val runLabel = if (isRunning) {
                        "Pause"
                    } else "Start"

                    val runAction = if (isRunning) {
                        onPause
                    } else {
                        onStart
                    }

                    // While running it always offers Pause. When stopped, Start is enabled only if
                    // canStart; otherwise the disabled form is drawn.
                    actionButton(
                        label = runLabel,
                        icon = if (isRunning) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        onClick = runAction,
                        modifier = Modifier.width(145.dp),
                        enabled = isRunning || canStart,
                    )
                }
            }

            // The whole plan row is one press target that calls onEditPlan. Its value is
            // languageSummary of the plan's targets, so three targets read as two names and "+1".
            SwitchRenderer(
                onClick = onEditPlan,
                modifier = Modifier.fillMaxWidth().height(72.dp),
                shape = RoundedCornerShape(12.dp),
                containerColor = Color(if (isStudioDark) 0xFF191919 else 0xFFFFFFFF),
                focusedContainerColor = Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6),
                focusedScale = 1.012f,
            ) {
                StudioSubtitleUi.statusRow(
                    "Subtitle plan",
                    languageSummary(settings.targets, languages),
                    Modifier.fillMaxWidth(),
                    currentComposer,
                    0,
                )
            }

            if (notice != null)
                captionText(notice)

            // The attention note counts Failed and NeedsReview jobs and gives way to any notice,
            // so at most one of the two captions shows, e.g. "2 · Needs attention".
            if (attentionCount > 0 && notice == null) {
                captionText(
                    "$attentionCount · ${StringResources.translate("Needs attention")}",
                )
            }

            // An empty queue and an empty filtered view get different cards; only the second
            // offers to change the view.
            if (jobs.isEmpty()) {
                MessageCard(
                    title = "Add media",
                    message = "Select videos or recordings to add to this Studio queue.",
                )
            } else if (visibleJobs.isEmpty()) {
                MessageCard(
                    title = "No matching queue items",
                    message = "Change or clear the current queue view.",
                    actionLabel = "Change view",
                    onAction = onOpenView,
                )
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(visibleJobs) { job ->
                        JobStatusBar(job) { onSelectJob(job) }
                    }
                }
            }
        }
    }

    /**
     * Edits the queue's search text and status filter in a sheet. Changes go to local drafts and
     * reach onApply only when the sheet is dismissed, so the list behind updates when the sheet
     * closes and every way out applies the drafts.
     */
    @Composable
    fun QueueViewSection(
        query: String,
        statusFilter: PlaybackStatus?,
        jobs: List<QueueItem>,
        onApply: (String, PlaybackStatus?) -> Unit,
    ) {
        // Both drafts restart from the incoming values whenever the caller's query or filter
        // changes.
        val draftQuery = remember(query) { mutableStateOf(query) }
        val draftStatus = remember(statusFilter) { mutableStateOf(statusFilter) }

        SectionSheet(
            title = "Queue view",
            message = "Find videos or show one job status. This never changes what is queued.",
            onDismiss = { onApply(draftQuery.value, draftStatus.value) },
            width = 620,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SearchField(
                    value = draftQuery.value,
                    onValueChange = { draftQuery.value = it },
                    modifier = Modifier.fillMaxWidth(),
                )
                // One row for each PlaybackStatus value in declaration order, each showing how
                // many jobs have that status, e.g. Failed with 2.
                PlaybackStatus.values().forEach { status ->
                    toggleOptionRow(
                        title = statusLabel(status),
                        value = jobs.count { it.status == status }.toString(),
                        selected = draftStatus.value == status,
                    ) {
                        // Pressing the chosen status clears it back to null, meaning all statuses;
                        // pressing another replaces it, so at most one status filters the queue.
                        draftStatus.value = if (draftStatus.value == status) null else status
                    }
                }
            }
        }
    }

    /**
     * Draws an 82 dp button with one translated status line, in the text colour when signed in and
     * in the accent colour otherwise; a press calls onClick.
     */
    @Composable
    fun cloudBanner(
        status: String,
        signedIn: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
    ) {
        SwitchRenderer(
            onClick = onClick,
            modifier = modifier.height(82.dp),
            shape = RoundedCornerShape(13.dp),
            containerColor = Color(if (isStudioDark) 0xFF191919 else 0xFFFFFFFF),
            focusedContainerColor = Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6),
            focusedScale = 1.02f,
        ) {
            Box(Modifier.fillMaxSize().padding(horizontal = 18.dp), contentAlignment = Alignment.CenterStart) {
                Text(
                    StringResources.translate(status),
                    color = if (signedIn) {
                        Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C)
                    } else {
                        Color(0xFFFF3B32)
                    },
                    fontSize = 14.sp,
                )
            }
        }
    }

    /**
     * Collects a media search query in a sheet. Typing changes only the local draft. The Search
     * button passes the draft on, while dismissing calls onDismiss and leaves the caller's query
     * as it was.
     */
    @Composable
    fun SearchMediaSection(
        query: String,
        onQueryChange: (String) -> Unit,
        onDismiss: () -> Unit,
    ) {
        // Starts from the current query each time the sheet opens and again when the caller's
        // query changes.
        val draftQuery = remember(query) { mutableStateOf(query) }

        SectionSheet(
            title = "Search media",
            message = "Use the TV keyboard to find a video or recording.",
            onDismiss = onDismiss,
            width = 560,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SearchField(
                    value = draftQuery.value,
                    onValueChange = { draftQuery.value = it },
                    modifier = Modifier.fillMaxWidth(),
                )
                textActionButton(
                    label = "Search",
                    icon = Icons.Filled.Search,
                    // The query as typed goes to the search (ValueDispatchAction kind 3).
                    onClick = ValueDispatchAction(3, draftQuery, onQueryChange).let { search -> { search.invoke() } },
                    modifier = Modifier,
                )
            }
        }
    }

    @Composable
    fun SearchField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier,
        placeholder: String = "Search media",
    ) {
        // Focus starts false and follows onFocusChanged; only the border width and colour depend
        // on it.
        var focused by remember { mutableStateOf(false) }

        val shape = RoundedCornerShape(6.dp)
        val textStyle = TextStyle(
            color = studioTextColor(),
            fontSize = 13.sp,
            fontFamily = studioFontFamily,
            lineHeight = 16.sp,
        )

        // Focused, the border is white at studioFocusBorderWidth; unfocused it is 1 dp at 18% of
        // the text colour.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier
                .height(50.dp)
                .onFocusChanged { focused = it.isFocused }
                .background(studioInputColor(), shape)
                .border(
                    if (focused) studioFocusBorderWidth else 1.dp,
                    if (focused) Color.White else studioTextColor().copy(alpha = 0.18f),
                    shape,
                )
                .padding(horizontal = 14.dp),
            textStyle = textStyle,
            singleLine = true,
            cursorBrush = SolidColor(studioTextColor()),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder is drawn only while the value is empty, in the same box
                    // before the inner field, so typing replaces it. It is translated and defaults
                    // to "Search media".
                    if (value.isEmpty()) {
                        Text(
                            StringResources.translate(placeholder),
                            color = studioTextColor().copy(alpha = 0.5f),
                            fontSize = 13.sp,
                        )
                    }
                    innerTextField()
                }
            },
        )
    }

    @Composable
    fun textActionButton(
        label: String,
        icon: ImageVector?,
        onClick: () -> Unit,
        modifier: Modifier,
    ) {
        val reportLayout = LocalTextLayoutReporter.current
        SwitchRenderer(
            onClick = onClick,
            modifier = modifier.height(48.dp),
            shape = RoundedCornerShape(10.dp),
            containerColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.08f),
            focusedContainerColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.13f),
            focusedScale = 1.03f,
        ) {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(icon, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(7.dp))
                }
                Text(
                    StringResources.translate(label),
                    fontSize = 13.sp,
                    maxLines = 1,
                    onTextLayout = { layout -> reportLayout(label, layout) },
                )
            }
        }
    }

    /**
     * Shows a metric card.
     */
    @Composable
    fun StatCard(
        label: String,
        value: String,
        unit: String,
        modifier: Modifier,
        onClick: () -> Unit,
    ) {
        // The card stacks the translated label, the value as given in bold and the translated
        // unit, and the whole card is one press target.
        SwitchRenderer(
            onClick = onClick,
            modifier = modifier.height(105.dp),
            shape = RoundedCornerShape(13.dp),
            containerColor = Color(if (isStudioDark) 0xFF191919 else 0xFFFFFFFF),
            focusedContainerColor = Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6),
            focusedScale = 1.02f,
        ) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    StringResources.translate(label),
                    color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 13.sp,
                )
                Text(value, fontWeight = FontWeight.Bold)
                Text(
                    StringResources.translate(unit),
                    color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 14.sp,
                )
            }
        }
    }

    /**
     * Turns a job's stage text into the line under its title. Stage text is either one English key
     * or two parts joined by " • "; parts found in the translation table are swapped in, and
     * missing ones stay in English.
     */
    @Composable
    fun formatStage(stage: String): String {
        val translations = StringResources.LocalTranslations.current.strings
        // The lookup gives null for a missing key, so every use below can keep the English text.
        // It is remembered per translation table.
        val translate = remember(translations) {
            { key: String -> translations[key] }
        }

        // "Saved X subtitles" becomes X plus the ready text: "Saved French subtitles" gives
        // "French • Subtitles ready" with no translations loaded. Of the language names, only the
        // exact text "Spoken language" is looked up.
        if (stage.startsWith("Saved ") && stage.endsWith(" subtitles")) {
            var language = stage.removePrefix("Saved ").removeSuffix(" subtitles")
            if (language == "Spoken language") {
                val translated = translate(language)
                if (translated != null) {
                    language = translated
                }
            }

            val ready = translate("Subtitles ready")
            return language + " • " + (ready ?: "Subtitles ready")
        }

        // Otherwise the text is split at the first " • ": "Spoken language • Queued" has head
        // "Spoken language" and tail "Queued".
        val separatorIndex = stage.indexOf(" • ")

        return if (separatorIndex >= 0) {
            var head = stage.substring(0, separatorIndex)
            if (head == "Spoken language") {
                val translated = translate(head)
                if (translated != null) {
                    head = translated
                }
            }
            // The tail starts after the three-character separator and goes through
            // statusTranslate; the head is looked up only when it is "Spoken language". Without a
            // separator the whole text goes to statusTranslate.
            val tail = stage.substring(separatorIndex + 3)

            head + " • " + statusTranslate(translate, tail)
        } else {
            statusTranslate(translate, stage)
        }
    }

    /**
     * Maps each status to its English key, which callers translate, as JobStatusBar and
     * toggleOptionRow do. NeedsReview is shown as "Needs attention", the same wording the
     * attention counts use.
     */
    fun statusLabel(status: PlaybackStatus): String = when (status) {
        PlaybackStatus.Ready -> "Ready"
        PlaybackStatus.Processing -> "Processing subtitles"
        PlaybackStatus.Paused -> "Paused"
        PlaybackStatus.Translating -> "Translating"
        PlaybackStatus.NeedsReview -> "Needs attention"
        PlaybackStatus.Completed -> "Completed"
        PlaybackStatus.Failed -> "Failed"
    }

    /**
     * Reports whether a plan was saved for this account, judged only by subtitle_quality being
     * present in that account's preferences file. StudioScreen uses it to decide whether the cloud
     * quality seeds the plan.
     */
    fun hasSubtitleSettings(
        context: Context,
        accountKey: String,
    ): Boolean {
        return context
            .getSharedPreferences("ray_tv_studio_v2.$accountKey", Context.MODE_PRIVATE)
            .contains("subtitle_quality")
    }

    /**
     * Reads the account's stored plan and maps every field into its allowed set, so a missing or
     * unexpected value falls back to a default instead of failing.
     */
    fun loadSubtitleSettings(
        context: Context,
        accountKey: String,
    ): SubtitleLanguage {
        val prefs = context.getSharedPreferences("ray_tv_studio_v2.$accountKey", Context.MODE_PRIVATE)

        val storedQuality = prefs.getString("subtitle_quality", "moonlight") ?: ""

        // "sunray" and "best" are read as the "sunlight" tier.
        val quality = when (storedQuality) {
            "sunlight", "sunray", "best" -> "sunlight"
            else -> "moonlight"
        }

        val storedCoverage = prefs.getString("subtitle_coverage", "standard")
        // Coverage keeps "extended" only; any other stored text, or none, reads as "standard".
        val coverage = if ((storedCoverage ?: "") == "extended") "extended" else "standard"

        // Targets are stored as a JSON array and each element is read with optString. Text that
        // does not parse falls back to one blank target, and a missing key gives the same
        // one-blank list through its default.
        val storedTargets = runCatching {
            val array = JSONArray(prefs.getString("subtitle_targets", "[\"\"]"))
            buildList {
                for (index in 0 until array.length()) {
                    add(array.optString(index))
                }
            }
        }.getOrElse { listOf("") }

        // Duplicates are dropped keeping first order, and an empty array still yields one blank
        // target, so targets is never empty. Example: ["fr","de","fr"] gives fr, de. languageName
        // shows a blank code as "Spoken language".
        val distinctTargets = storedTargets.distinct()
        val targets = if (distinctTargets.isEmpty()) listOf("") else distinctTargets

        val audioTarget = prefs.getString("audio_target", "") ?: ""

        // Clamped to 1 or 2: a stored 3 reads as 2 and a stored 0 as 1.
        val lineCount = prefs.getInt("subtitle_line_count", 2).coerceIn(1, 2)

        val resumeInterrupted = prefs.getBoolean("resume_interrupted", false)

        return SubtitleLanguage(
            lineCount = lineCount,
            quality = quality,
            coverage = coverage,
            resumeInterrupted = resumeInterrupted,
            audioTarget = audioTarget,
            targets = targets,
        )
    }

    /**
     * Names a code for display. A blank code is the spoken language, a known code gives the
     * English name of the first matching entry, and an unknown code is shown as itself, so "xx"
     * stays "xx".
     */
    fun languageName(
        code: String,
        languages: List<LanguageEntry>,
    ): String {
        if (code.isBlank()) {
            return "Spoken language"
        }
        return languages
            .firstOrNull { entry -> entry.languageCode == code }
            ?.englishName
            ?: code
    }

    /**
     * Sums up the targets in at most two names and a count of the rest. Duplicates are dropped
     * first, and an empty list counts as one blank target.
     */
    fun languageSummary(
        targets: List<String>,
        languages: List<LanguageEntry>,
    ): String {
        var codes = targets.distinct()
        if (codes.isEmpty()) {
            codes = listOf("")
        }
        if (codes.size == 1) {
            return languageName(codes.first(), languages)
        }

        // Example: fr, de, es, fr becomes fr, de, es, so the first two names are joined and "+1"
        // is added, giving "French, German +1" when those entries exist; with two codes the result
        // is "French, German".
        val names = codes.take(2).map { code -> languageName(code, languages) }
        if (codes.size <= 2) {
            return names.joinToString(", ")
        }
        return names.joinToString(", ") + " +" + (codes.size - 2)
    }

    /**
     * Runs the whole Studio for one account and panel. It obtains the PlaybackSession, mirrors its
     * state, keeps the UI state that the tabs and dialogs share and saves the plan on every
     * change. Each press becomes a controller call or a change to that state. Dialogs are drawn
     * after the main column in the same Box, so they open over it.
     */
    @Composable
    fun StudioScreen(
        processingPolicy: ProductSelection,
        languages: List<LanguageEntry>,
        planValue: Int,
        planLimit: Int,
        subtitleCloudQuality: String,
        session: ActivationSession,
        onSubtitleCloudQualityChanged: (String) -> Unit,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit,
        accountKey: String,
        panel: PanelState?,
    ) {
        val context = LocalContext.current

        // Remembered per account and panel and obtained with the application context, not the
        // activity; the same pair keeps the same controller across recompositions.
        val controller: PlaybackSession = remember(accountKey, panel) {
            SubtitleCache.obtain(context.applicationContext, accountKey, panel)
        }

        val studioState by controller.state.collectAsState()
        val tabFocusRequester = rememberTabFocusRequester()

        val tab = remember { mutableStateOf(QueueState.Home) }
        // Access is read once at start, then again on each resume and after each permission
        // answer.
        val mediaAccess = remember { mutableStateOf(readMediaAccess(context)) }
        val hasMediaAccess = mediaAccess.value != AccessState.None
        // accessVersion only counts re-reads. Raising it restarts the library load below even when
        // the access level stayed the same.
        val accessVersion = remember { mutableStateOf(0) }
        var mediaItems by remember { mutableStateOf(emptyList<CaptureRow>()) }
        // The selected ids, as StudioStateAction's Add reads them.
        val selectedIds = remember { mutableStateOf<Any?>(emptySet<String>()) }
        @Suppress("UNCHECKED_CAST")
        var selectedMedia by (selectedIds as MutableState<Set<String>>)
        val searchText = remember { mutableStateOf("") }
        var showSearch by remember { mutableStateOf(false) }
        val queueFilterText = remember { mutableStateOf("") }
        val queueStatusFilter = remember { mutableStateOf<PlaybackStatus?>(null) }
        var showQueueView by remember { mutableStateOf(false) }

        val jobs = studioState.jobs
        val isLoaded = studioState.isLoaded
        val error = studioState.error
        val recoveryPending = studioState.recoveryPending

        var showRecovery by remember { mutableStateOf(false) }
        val settingsState = remember {
            // The stored plan is loaded with audioTarget cleared, so no audio target carries over
            // into a new screen. If the account never saved a plan, the quality comes from
            // subtitleCloudQuality through toStoredQuality instead of the stored default.
            val stored = loadSubtitleSettings(context, accountKey).copy(audioTarget = "")
            mutableStateOf(
                if (!hasSubtitleSettings(context, accountKey)) {
                    stored.copy(quality = toStoredQuality(subtitleCloudQuality))
                } else {
                    stored
                },
            )
        }
        var settings by settingsState

        val isRunning = studioState.isRunning
        val activeJobId = studioState.activeJobId

        val notice = remember { mutableStateOf<String?>(null) }
        val showPlanState = remember { mutableStateOf(false) }
        var showPlan by showPlanState
        var showLanguages by remember { mutableStateOf(false) }
        var showDubbing by remember { mutableStateOf(false) }
        val draftSettings = remember { mutableStateOf<SubtitleLanguage?>(null) }
        val selectedJobIdState = remember { mutableStateOf<String?>(null) }
        var selectedJobId by selectedJobIdState

        // After any permission answer, granted or not, access is read again, the library reload is
        // started through accessVersion and the notice is cleared.
        val mediaAccessLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { _ ->
            mediaAccess.value = readMediaAccess(context)
            accessVersion.value += 1
            notice.value = null
        }

        // Each resume reads access again and starts a reload; unlike the permission answer, it
        // keeps the current notice.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            mediaAccess.value = readMediaAccess(context)
            accessVersion.value += 1
        }

        // Reloads the library whenever the access level or accessVersion changes, then trims the
        // selection to ids that still exist. Example: selected {a, b} with loaded ids {b, c}
        // leaves {b}.
        LaunchedEffect(hasMediaAccess, accessVersion.value) {
            mediaItems = loadLibraryMedia(context, hasMediaAccess)
            selectedMedia = selectedMedia.intersect(mediaItems.map { it.id }.toSet())
        }

        // Runs observe in an effect tied to this controller; a different controller cancels the
        // old effect and starts a new one.
        LaunchedEffect(controller) {
            controller.observe()
        }

        // restore runs once the state has loaded without an error, and again each time the error
        // clears, with the plan as it stands at that moment.
        LaunchedEffect(controller, isLoaded, error) {
            if (isLoaded && error == null) {
                controller.restore(processingPolicy, session, settings)
            }
        }

        // When the controller's revision changes and it carries saved settings, they replace the
        // local plan, which then reaches the save effect below.
        LaunchedEffect(studioState.revision) {
            studioState.savedSettings?.let { settings = it }
        }

        // Each new settings value is handed to saveSubtitleSettings with the account key, the
        // first value included, so the seeded quality is saved at start.
        LaunchedEffect(settings) {
            saveSubtitleSettings(context, accountKey, settings)
        }

        Box(Modifier.fillMaxSize().background(Color(0xFF050505))) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = studioScreenPaddingHorizontal, vertical = studioScreenPaddingVertical),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                StudioHeader(Icons.Filled.Cloud, onOpenSettings, onBack)

                // Labels follow QueueState.values() in order, so a label's index matches the tab's
                // ordinal used by StudioTabBar. Queue adds the job count and Outputs the total
                // outputs over all jobs: jobs with 2 and 1 outputs give "Outputs (3)". A zero
                // count adds nothing.
                val tabLabels = QueueState.values().map { entry ->
                    when (entry) {
                        QueueState.Queue ->
                            StringResources.translate(entry.label) +
                                (if (jobs.isEmpty()) "" else " (${jobs.size})")
                        QueueState.Outputs -> {
                            var outputCount = 0
                            for (job in jobs) {
                                outputCount += job.outputs.size
                            }
                            StringResources.translate(entry.label) +
                                (if (outputCount == 0) "" else " ($outputCount)")
                        }
                        else -> StringResources.translate(entry.label)
                    }
                }

                // Selecting maps the index back through QueueState.values() and clears the notice
                // when the tab changes.
                StudioTabBar(
                    labels = tabLabels,
                    selectedIndex = tab.value.ordinal,
                    onSelect = { index ->
                        tab.value = QueueState.values()[index]
                        notice.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    focusRequester = tabFocusRequester,
                    onBack = onBack,
                )

                // The error row has two looks. With recovery pending, the error is a plain caption
                // and the button reads Sign in or Continue by session. Otherwise it is an accent
                // hint with Retry, which clears the notice and reloads, passing whether the queue
                // runs.
                if (error != null) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                            if (recoveryPending) {
                                captionText(error)
                            } else {
                                hintText(error)
                            }
                        }

                        val retryLabel = if (recoveryPending) {
                            if (!isSignedIn(session)) "Sign in" else "Continue"
                        } else {
                            "Retry"
                        }
                        textActionButton(
                            label = retryLabel,
                            icon = Icons.Filled.Refresh,
                            onClick = {
                                if (recoveryPending) {
                                    // Continue opens the recovery sheet only when signed in;
                                    // otherwise the same button opens settings.
                                    if (isSignedIn(session)) showRecovery = true else onOpenSettings()
                                } else {
                                    notice.value = null
                                    controller.reload(isRunning)
                                }
                            },
                            modifier = Modifier.width(140.dp),
                        )
                    }
                }

                // The body shows exactly one state, checked in order: sign in required, loading,
                // recovery pending, then the selected tab. The tabs are drawn only when no sign-in
                // is required, loading is done and no recovery waits.
                Box(Modifier.fillMaxWidth().weight(1f)) {
                    if (studioState.signInRequired) {
                        MessageCard(
                            title = "Sign in",
                            message = "Sign in to Ray before creating cloud subtitles.",
                            actionLabel = "Sign in",
                            onAction = onOpenSettings,
                        )
                    } else if (!isLoaded) {
                        MessageCard(
                            title = "Loading…",
                            message = "",
                        )
                    } else if (recoveryPending) {
                        // While recovery waits, the body shows only the question; the answer is
                        // given through the error row's button above.
                        captionText("Add these saved tasks to this account? Nothing starts until you press Start.")
                    } else {
                        when (tab.value) {
                            QueueState.Home -> {
                                BulkWorkspace(
                                    jobs = jobs,
                                    processingPolicy = processingPolicy,
                                    signedIn = isSignedIn(session),
                                    onAddMedia = { tab.value = QueueState.Media },
                                    onOpenQueue = { tab.value = QueueState.Queue },
                                    onOpenSettings = onOpenSettings,
                                )
                            }
                            QueueState.Media -> {
                                // Queued media are found by matching each job's mediaKey against
                                // the item ids.
                                val queuedMedia = jobs.map { job -> job.mediaKey }.toSet()
                                StudioSubtitleUi.MediaPickerScreen(
                                    mediaItems,
                                    queuedMedia,
                                    selectedMedia,
                                    searchText.value,
                                    hasMediaAccess,
                                    mediaAccess.value == AccessState.Selected,
                                    notice.value ?: studioState.notice,
                                    { showSearch = true },
                                    { row ->
                                        val item = row as CaptureRow
                                        // A press toggles the item's id in the selection and
                                        // clears the notice; queued items can be toggled too.
                                        selectedMedia = if (item.id in selectedMedia) {
                                            selectedMedia - item.id
                                        } else {
                                            selectedMedia + item.id
                                        }
                                        notice.value = null
                                    },
                                    { visible ->
                                        selectedMedia = selectedMedia + (visible as List<*>)
                                            .map { (it as CaptureRow).id }
                                            .filterNot { id -> jobs.any { it.mediaKey == id } }
                                        // Select all adds only the visible ids that no job already
                                        // holds: visible a, b, c with b queued adds a and c. The
                                        // notice is then cleared.
                                        notice.value = null
                                    },
                                    { selectedMedia = emptySet() },
                                    { mediaAccessLauncher.launch(mediaPermissions()) },
                                    StudioStateAction(isLoaded, error, jobs, controller, notice, mutableStateOf(mediaItems), selectedIds, tab, 2)
                                        .let { addSelected -> { addSelected.invoke() } },
                                    currentComposer,
                                    0,
                                )
                            }
                            QueueState.Queue -> {
                                // Starting, opening a job and clearing finished all need a loaded
                                // state with no error; the same test guards each lambda below.
                                val canStart = isLoaded && error == null
                                StudioRender.studioQueueContent(
                                    jobs,
                                    settings,
                                    languages,
                                    canStart,
                                    isRunning,
                                    notice.value ?: studioState.notice,
                                    queueFilterText.value,
                                    queueStatusFilter.value,
                                    {
                                        // Start checks again that the queue is idle, loaded and
                                        // error-free, clears the notice, starts with the current
                                        // policy, session and plan, then shows the Queue tab.
                                        if (!isRunning && isLoaded && error == null) {
                                            notice.value = null
                                            controller.start(processingPolicy, session, settings)
                                            tab.value = QueueState.Queue
                                        }
                                    },
                                    { pauseQueue(isRunning, controller, notice) },
                                    // Refused with a notice while the queue runs.
                                    SubtitlePlanAction(isRunning, notice, settingsState, draftSettings, showPlanState, 1),
                                    { showQueueView = true },
                                    { tab.value = QueueState.Media },
                                    { job ->
                                        if (isLoaded && error == null) selectedJobId = (job as QueueItem).id
                                    },
                                    {
                                        if (isLoaded && error == null) {
                                            notice.value = null
                                            controller.clearFinished()
                                        }
                                    },
                                    currentComposer,
                                    0,
                                )
                            }
                            QueueState.Outputs -> {
                                StudioSubtitleUi.OutputsList(
                                    jobs,
                                    { tab.value = QueueState.Queue },
                                    { job ->
                                        if (isLoaded && error == null) selectedJobId = (job as QueueItem).id
                                    },
                                    currentComposer,
                                    0,
                                )
                            }
                        }
                    }
                }
            }

            // Continue closes the recovery sheet, clears the notice and calls recover with the
            // running flag; dismissing only closes the sheet.
            if (showRecovery) {
                SectionSheet(
                    title = "Recover saved queue",
                    message = StringResources.translate(
                        "Add these saved tasks to this account? Nothing starts until you press Start.",
                    ),
                    onDismiss = { showRecovery = false },
                ) {
                    actionButton(
                        label = "Continue",
                        icon = Icons.Filled.Refresh,
                        onClick = {
                            showRecovery = false
                            notice.value = null
                            controller.recover(isRunning)
                        },
                        modifier = Modifier.width(160.dp),
                    )
                }
            }

            // The search sheet commits through onQueryChange, which also closes it; the media list
            // then filters by searchText.
            if (showSearch) {
                SearchMediaSection(
                    query = searchText.value,
                    onQueryChange = { query ->
                        searchText.value = query
                        showSearch = false
                    },
                    onDismiss = { showSearch = false },
                )
            }

            // QueueViewSection applies on dismiss, so this one callback stores the text and status
            // and closes the sheet.
            if (showQueueView) {
                QueueViewSection(
                    query = queueFilterText.value,
                    statusFilter = queueStatusFilter.value,
                    jobs = jobs,
                    onApply = { query, status ->
                        queueFilterText.value = query
                        queueStatusFilter.value = status
                        showQueueView = false
                    },
                )
            }

            if (showPlan) {
                // The plan sheet shows the draft when there is one, so edits made in the language
                // or dubbing sheets are still there when it reopens; otherwise it shows the saved
                // plan.
                val plan = draftSettings.value ?: settings
                val targetsSummary = languageSummary((draftSettings.value ?: settings).targets, languages)
                var audioTarget: String? = (draftSettings.value ?: settings).audioTarget
                if (audioTarget.isNullOrBlank()) {
                    audioTarget = null
                }
                // A blank or missing audio target shows as "Off", any other as its language name.
                val audioSummary = if (audioTarget != null) languageName(audioTarget, languages) else "Off"

                // Going to languages or dubbing stores the edited plan as the draft and swaps
                // sheets. Saving copies it into settings, reports the quality, clears the draft
                // and closes the plan.
                SubtitlePlanCard(
                    settings = plan,
                    planValue = planValue,
                    planLimit = planLimit,
                    targetsSummary = targetsSummary,
                    audioSummary = audioSummary,
                    onEditLanguages = { edited ->
                        draftSettings.value = edited
                        showPlan = false
                        showLanguages = true
                    },
                    onEditDubbing = { edited ->
                        draftSettings.value = edited
                        showPlan = false
                        showDubbing = true
                    },
                    onSave = { edited ->
                        settings = edited
                        onSubtitleCloudQualityChanged(edited.quality)
                        notice.value = null
                        draftSettings.value = null
                        showPlan = false
                    },
                    composer = currentComposer,
                    changed = 0,
                )
            }

            // Each toggle in the chooser goes into the draft at once, and dismissal reopens the
            // plan sheet, so the chooser has no separate confirm step.
            if (showLanguages) {
                val targets = (draftSettings.value ?: settings).targets
                LanguageChooser(
                    languages = languages,
                    targets = targets,
                    onConfirm = { chosen ->
                        draftSettings.value = (draftSettings.value ?: settings).copy(targets = chosen)
                    },
                    onDismiss = {
                        showLanguages = false
                        showPlan = true
                    },
                )
            }

            // Picking a language sets the draft's audioTarget at once; dismissal returns to the
            // plan sheet.
            if (showDubbing) {
                val audioTarget = (draftSettings.value ?: settings).audioTarget
                DubbingSection(
                    languages = languages,
                    audioTarget = audioTarget,
                    onSelect = { code ->
                        draftSettings.value = (draftSettings.value ?: settings).copy(audioTarget = code)
                    },
                    onDismiss = {
                        showDubbing = false
                        showPlan = true
                    },
                )
            }

            // The id is copied to a local so it can be null-checked. If the job has left the list,
            // the sheet is not drawn while the id stays set.
            val jobId = selectedJobId
            if (jobId != null) {
                val job = jobs.firstOrNull { it.id == jobId }
                if (job != null) {
                    StudioSubtitleUi.JobActions(
                        job,
                        activeJobId == jobId,
                        // Remove and Regenerate are the first commit's DispatchLambda3 kinds 18 and 17:
                        // the active row is refused with a notice; otherwise the row goes (or starts
                        // over with the plan in settingsState) and the notice and sheet close.
                        DispatchLambda3(jobId, activeJobId, controller, selectedJobIdState, notice, 18) as () -> Unit,
                        DispatchLambda3(controller, jobId, settingsState, notice, selectedJobIdState, 17) as () -> Unit,
                        {
                            // Retry tells the controller whether this job is the active one, then
                            // clears the notice and closes the sheet.
                            controller.retryJob(jobId, activeJobId == jobId)
                            notice.value = null
                            selectedJobId = null
                        },
                        {
                            // Pause in the job sheet pauses the whole queue through pauseQueue,
                            // then closes the sheet.
                            pauseQueue(isRunning, controller, notice)
                            selectedJobId = null
                        },
                        { selectedJobId = null },
                        currentComposer,
                        0,
                    )
                }
            }
        }
    }

    // Stops the running queue: cancels the current job and marks the state as pausing.
    fun pauseQueue(
        isRunning: Boolean,
        controller: PlaybackSession,
        notice: MutableState<String?>,
    ) {
        // When the queue is not running nothing happens, and the notice is left as it is.
        if (!isRunning) {
            return
        }
        notice.value = null
        // The generation is raised before the current job is cancelled, so this pause holds its
        // own token. The cancel is only requested here, not awaited.
        val token = controller.generation.incrementAndGet()
        val previousJob = controller.currentJob.get()
        previousJob?.cancel()

        // A released controller is reset to a fresh StudioState, a running state gets "Pausing…"
        // as its notice, and any other state stays as it was.
        controller.mutableState.update {
            if (controller.isReleased) {
                StudioState()
            } else if (it.isRunning) {
                it.copy(notice = "Pausing…")
            } else {
                it
            }
        }
        // On the controller's scope, waits for the cancelled job to finish, or not at all when
        // there was none, and only then calls onPaused with the token taken above.
        controller.scope.launch {
            previousJob?.join()
            controller.onPaused(token)
        }
    }

    /**
     * Entry point of the Studio route: derives the account key and panel from the session and
     * draws StudioScreen under them.
     */
    @Composable
    fun SubtitleProcessingScreen(
        processingPolicy: ProductSelection,
        subtitleLanguages: List<LanguageEntry>,
        planValue: Int,
        planLimit: Int,
        subtitleCloudQuality: String,
        session: ActivationSession,
        routeTag: String,
        onSubtitleCloudQualityChanged: (String) -> Unit,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit,
    ) {
        val accountKey = accountKeyFor(session)
        val panel = rememberStudioPanel(session)
        val panelId = panel?.id

        // Keying on account and panel id drops everything StudioScreen remembered, drafts,
        // selection and dialogs included, when either one changes.
        key(accountKey, panelId) {
            StudioScreen(
                processingPolicy,
                subtitleLanguages,
                planValue,
                planLimit,
                subtitleCloudQuality,
                session,
                onSubtitleCloudQualityChanged,
                onOpenSettings,
                onBack,
                accountKey,
                panel,
            )
        }
    }

    /**
     * Picks the audio target language from a searchable list. Each press takes effect at once
     * through onSelect; dismissal only closes the sheet.
     */
    @Composable
    fun DubbingSection(
        languages: List<LanguageEntry>,
        audioTarget: String,
        onSelect: (String) -> Unit,
        onDismiss: () -> Unit,
    ) {
        val searchQuery = remember { mutableStateOf("") }
        // A local copy of the choice, so the border moves on press; it resets whenever audioTarget
        // changes.
        val selection = remember(audioTarget) { mutableStateOf(audioTarget) }

        // Matches the trimmed lowercase query against English name or code and keeps the first
        // entry for each code. Query "de" matches code de and any name containing "de".
        val matches = remember(languages, searchQuery.value) {
            val needle = searchQuery.value.trim().lowercase(Locale.ROOT)

            languages
                .asSequence()
                .filter { entry ->
                    needle.isEmpty() ||
                        entry.englishName.lowercase(Locale.ROOT).contains(needle) ||
                        entry.languageCode.lowercase(Locale.ROOT).contains(needle)
                }
                .distinctBy { entry -> entry.languageCode }
                .toList()
        }

        SectionSheet(
            title = "Dubbed audio",
            message = "Optionally create one separate translated WAV for every video using Ray Lingua.",
            onDismiss = onDismiss,
            width = 650,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SearchField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    modifier = Modifier.fillMaxWidth(),
                )
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(matches) { entry ->
                        toggleOptionRow(
                            title = entry.englishName,
                            value = entry.languageCode,
                            selected = selection.value == entry.languageCode,
                        ) {
                            selection.value = entry.languageCode
                            onSelect(entry.languageCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a 46 dp button with the translated "Settings" and reports its layout under the
     * untranslated key. In light mode its container is the full accent colour, in dark mode a 12%
     * tint of it.
     */
    @Composable
    fun settingsButton(
        onClick: () -> Unit,
        modifier: Modifier,
    ) {
        val reportLayout = LocalTextLayoutReporter.current
        SwitchRenderer(
            onClick = onClick,
            modifier = modifier.height(46.dp),
            shape = RoundedCornerShape(9.dp),
            containerColor = if (isStudioDark) Color(0xFFFF3B32).copy(alpha = 0.12f) else Color(0xFFD93630),
            focusedContainerColor = Color(0xFFFF3B32).copy(alpha = 0.2f),
            focusedScale = 1.03f,
            accentColor = Color(0xFFFF3B32),
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    StringResources.translate("Settings"),
                    onTextLayout = { layout -> reportLayout("Settings", layout) },
                )
            }
        }
    }

    /**
     * Draws a small label over a bold value on a rounded panel. Only the label is translated, and
     * a long value is cut to one line with an ellipsis.
     */
    @Composable
    fun statusRow(
        label: String,
        value: String,
        modifier: Modifier,
    ) {
        Column(
            modifier
                .background(Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6), RoundedCornerShape(9.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                StringResources.translate(label),
                color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 10.5.sp,
                fontWeight = FontWeight.SemiBold,
            )

            Text(
                value,
                color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }

    /**
     * Draws a titled card with a message and an optional button, translating both texts. With no
     * actionLabel no button is drawn and the default onAction does nothing.
     */
    @Composable
    fun MessageCard(
        title: String,
        message: String,
        actionLabel: String? = null,
        onAction: () -> Unit = {},
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color(if (isStudioDark) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(14.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            Text(
                StringResources.translate(title),
                color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            Text(
                StringResources.translate(message),
                color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 14.sp,
            )

            if (actionLabel != null) {
                textActionButton(
                    label = actionLabel,
                    icon = null,
                    onClick = onAction,
                    modifier = Modifier.width(160.dp),
                )
            }
        }
    }

    /**
     * Shows a translated error on a panel tinted with the accent colour, at most three lines and
     * then an ellipsis.
     */
    @Composable
    fun hintText(
        text: String,
    ) {
        Text(
            StringResources.translate(text),
            Modifier
                .fillMaxWidth()
                .background(Color(0xFFFF3B32).copy(alpha = 0.15f), RoundedCornerShape(9.dp))
                .padding(10.dp),
            color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
        )
    }

    /**
     * Header row: back button, the translated "Studio" title taking the free width, and the icon
     * badge that calls onOpenSettings.
     */
    @Composable
    fun StudioHeader(
        icon: ImageVector,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackButton(onClick = onBack)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    StringResources.translate("Studio"),
                    color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            cloudBadge(icon, onOpenSettings)
        }
    }

    /**
     * A fixed 150 by 46 dp button showing only the icon, which has no content description.
     */
    @Composable
    fun cloudBadge(
        icon: ImageVector,
        onClick: () -> Unit,
    ) {
        SwitchRenderer(
            onClick = onClick,
            modifier = Modifier.width(150.dp).height(46.dp),
            shape = RoundedCornerShape(11.dp),
            containerColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.07f),
            focusedContainerColor = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C).copy(alpha = 0.12f),
            focusedScale = 1.03f,
        ) {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(icon, null, Modifier.size(18.dp))
            }
        }
    }

    /**
     * Home tab: a heading with Add media, three stat cards that each open the queue, a sign-in
     * banner and a note that adding media starts nothing.
     */
    @Composable
    fun BulkWorkspace(
        jobs: List<QueueItem>,
        processingPolicy: ProductSelection,
        signedIn: Boolean,
        onAddMedia: () -> Unit,
        onOpenQueue: () -> Unit,
        onOpenSettings: () -> Unit,
    ) {
        // Counts run over all jobs, and Failed and NeedsReview both count as needing attention.
        val completedCount = jobs.count { job ->
            job.status == PlaybackStatus.Completed
        }

        val attentionCount = jobs.count { job ->
            job.status == PlaybackStatus.Failed ||
                job.status == PlaybackStatus.NeedsReview
        }

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(
                        StringResources.translate("Bulk subtitle workspace"),
                        color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                        fontSize = 23.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    Text(
                        StringResources.translate(
                            "Add media, choose one reusable subtitle plan, then start when you’re ready.",
                        ),
                        color = Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F),
                        fontSize = 14.sp,
                    )
                }

                actionButton(
                    label = "Add media",
                    icon = Icons.Filled.Add,
                    onClick = onAddMedia,
                    modifier = Modifier.width(170.dp),
                )
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The unit turns singular only at exactly one: 1 gives "video", 0 or 2 give
                // "videos".
                StatCard(
                    label = "Queue",
                    value = jobs.size.toString(),
                    unit = if (jobs.size == 1) "video" else "videos",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenQueue,
                )

                StatCard(
                    label = "Finished",
                    value = completedCount.toString(),
                    unit = if (completedCount == 1) "video" else "videos",
                    modifier = Modifier.weight(1f),
                    onClick = { onOpenQueue() },
                )

                StatCard(
                    label = "Needs attention",
                    value = attentionCount.toString(),
                    unit = if (attentionCount == 1) "video" else "videos",
                    modifier = Modifier.weight(1f),
                    onClick = { onOpenQueue() },
                )
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The banner opens settings either way; only its text and colour follow signedIn.
                StudioSubtitleUi.cloudBanner(
                    if (!signedIn) {
                        "Sign in required"
                    } else {
                        "Ready for subtitle processing"
                    },
                    signedIn,
                    Modifier.fillMaxWidth(),
                    onOpenSettings,
                    currentComposer,
                    0,
                )
            }

            captionText(
                "Nothing starts when files are added. Review the Queue and press Start when you’re ready.",
            )
        }
    }

    /**
     * Actions for one job: Share when it has outputs, Pause for the active job or Retry otherwise,
     * and two-press Regenerate and Remove. The callbacks do the work; the sheet only tracks the
     * confirmations and the share step.
     */
    @Composable
    fun JobActions(
        job: QueueItem,
        isActive: Boolean,
        onRemove: () -> Unit,
        onRegenerate: () -> Unit,
        onRetry: () -> Unit,
        onPause: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        val context = LocalContext.current
        val shareLabel = StringResources.translate("Share")
        // The first Remove press only arms confirmation and relabels the button Continue; the
        // second calls onRemove. The flag resets for a different job.
        val confirmRemove = remember(job.id) { mutableStateOf(false) }
        // Regenerate confirmation also resets when the job's isLocked changes, so the two presses
        // start over after a lock change.
        val confirmRegenerate = remember(job.id, job.isLocked) { mutableStateOf(false) }
        // Sharing closes the sheet (ActionDispatcher5 kind 24 sets this false).
        val shareMenuOpen = remember(job.id) { mutableStateOf(true) }
        LaunchedEffect(shareMenuOpen.value) { if (!shareMenuOpen.value) onDismiss() }

        SectionSheet(
            title = job.title,
            message = job.subtitle,
            onDismiss = onDismiss,
            width = 700,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Share is offered only when the job has at least one output.
                if (job.outputs.isNotEmpty()) {
                    textActionButton(
                        label = "Share",
                        icon = null,
                        onClick = { ActionDispatcher5(context, job, shareMenuOpen, shareLabel).invoke() },
                        modifier = Modifier,
                    )
                }
                if (isActive) {
                    textActionButton(
                        label = "Pause",
                        icon = Icons.Filled.Pause,
                        onClick = onPause,
                        modifier = Modifier,
                    )
                } else {
                    textActionButton(
                        label = "Retry",
                        icon = Icons.Filled.Refresh,
                        onClick = onRetry,
                        modifier = Modifier,
                    )
                }
                textActionButton(
                    label = if (confirmRegenerate.value) "Continue" else "Regenerate",
                    icon = null,
                    onClick = {
                        if (confirmRegenerate.value) onRegenerate() else confirmRegenerate.value = true
                    },
                    modifier = Modifier,
                )
                textActionButton(
                    label = if (confirmRemove.value) "Continue" else "Remove",
                    icon = Icons.Filled.Delete,
                    onClick = {
                        if (confirmRemove.value) onRemove() else confirmRemove.value = true
                    },
                    modifier = Modifier,
                )
            }
        }
    }

    /**
     * Draws one 76 dp job row: a 10 dp status dot, the title and the formatted stage, each cut to
     * one line, and the translated status in the dot's colour. Processing and Translating share
     * one colour, and so do NeedsReview and Failed.
     */
    @Composable
    fun JobStatusBar(
        job: QueueItem,
        onClick: () -> Unit,
    ) {
        val statusColor = when (job.status) {
            PlaybackStatus.Ready -> Color(if (isStudioDark) 0xFF9BA0A8 else 0xFF55585F)
            PlaybackStatus.Processing,
            PlaybackStatus.Translating,
            -> Color.White
            PlaybackStatus.Paused -> Color(0xFFFFC857)
            PlaybackStatus.NeedsReview,
            PlaybackStatus.Failed,
            -> Color(0xFFFF3B32)
            PlaybackStatus.Completed -> Color(0xFF88FFC1)
        }

        SwitchRenderer(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().height(76.dp),
            shape = RoundedCornerShape(10.dp),
            containerColor = Color(if (isStudioDark) 0xFF191919 else 0xFFFFFFFF),
            focusedContainerColor = Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6),
            focusedScale = 1.012f,
        ) {
            Row(
                Modifier.fillMaxSize().padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(10.dp).background(statusColor, CircleShape))
                Column(Modifier.weight(1f)) {
                    Text(job.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(formatStage(job.subtitle), maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Text(StringResources.translate(statusLabel(job.status)), color = statusColor)
            }
        }
    }

    /**
     * Toggles subtitle target languages in a searchable list and reports the full set after every
     * press; dismissal only closes the sheet.
     */
    @Composable
    fun LanguageChooser(
        languages: List<LanguageEntry>,
        targets: List<String>,
        onConfirm: (List<String>) -> Unit,
        onDismiss: () -> Unit,
    ) {
        val searchQuery = remember {
            mutableStateOf("")
        }

        // Starts from the given targets, with an empty list taken as one blank target, and resets
        // whenever targets changes.
        val chosen = remember(targets) {
            val targetSet = targets.toSet()
            mutableStateOf(if (targetSet.isEmpty()) setOf("") else targetSet)
        }

        val matches = remember(languages, searchQuery.value) {
            val needle = searchQuery.value.trim().lowercase(Locale.ROOT)

            // Offers the recommended languages, or the supported ones when none is recommended,
            // then filters them by the trimmed lowercase query against name or code, keeping one
            // entry per code.
            val pool = languages.filter { it.isRecommended }.ifEmpty {
                languages.filter { it.isSupported }
            }

            pool
                .asSequence()
                .filter { entry ->
                    needle.isEmpty() ||
                        entry.englishName.lowercase(Locale.ROOT).contains(needle) ||
                        entry.languageCode.lowercase(Locale.ROOT).contains(needle)
                }
                .distinctBy { entry -> entry.languageCode }
                .toList()
        }

        SectionSheet(
            title = "Subtitle languages",
            message = "Choose languages for subtitle files. This does not create dubbed audio.",
            onDismiss = onDismiss,
            width = 650,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SearchField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    modifier = Modifier.fillMaxWidth(),
                )
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(matches) { entry ->
                        toggleOptionRow(
                            title = entry.englishName,
                            value = entry.languageCode,
                            selected = entry.languageCode in chosen.value,
                        ) {
                            // Removing the last chosen code leaves an empty set, and onConfirm
                            // then receives an empty list; otherwise it receives every chosen
                            // code.
                            chosen.value = if (entry.languageCode in chosen.value) {
                                chosen.value - entry.languageCode
                            } else {
                                chosen.value + entry.languageCode
                            }
                            onConfirm(chosen.value.toList())
                        }
                    }
                }
            }
        }
    }
}
