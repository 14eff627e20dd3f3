package app.media2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The names SavedVideoRowContent reads a Studio row by, over the fields the TV Studio's runner
 * writes: the overall percent in attempt (SwitchFunction kind 3, 100 once completed), the cloud's
 * pause and wait for a connection in paused and retryable (kind 3, from RayTvStudioProgress), the
 * stage line in stage, and cancelled, which StudioErrorMapper sets on a failure of a content: video
 * the share prompt offers to send on.
 */
val StudioTvJob.progress: Int get() = attempt
val StudioTvJob.isPaused: Boolean get() = paused
val StudioTvJob.isWaitingForNetwork: Boolean get() = retryable
val StudioTvJob.lastError: String get() = error
val StudioTvJob.statusText: String get() = stage
val StudioTvJob.archiveCopied: Boolean get() = cancelled
val StudioTvJob.sourceUri: String get() = uri

/**
 * A row's saved outputs: the row keeps only their target codes (DispatchFunction2 kind 0), so each
 * is labelled by its code and named by the row's video title.
 */
internal val StudioTvJob.savedOutputs: List<StudioTvOutput>
    get() = outputs.map { code -> StudioTvOutput(code, code, title) }
internal val StudioTvOutput.fileName: String get() = location
internal val StudioTvOutput.languageName: String get() = languageLabel

/** The status tile's word for a status, as the Studio's queue row shows it. */
val JobStatus2.label: String get() = AppStrings.statusLabel(this)

/** The row's status note: its stage line as the Studio's queue row shows it. */
@Composable
fun describeStatus(stage: String): String = AppStrings.formatStage(stage)

/** A row's error in the words the subtitle screens give it. */
@Composable
fun String.studioFriendlyError(): String = localizedSubtitleError(this)

/** The Studio's plain and primary buttons, its note and its warning. */
@Composable
fun StudioButton(text: String, onClick: () -> Unit, modifier: Modifier, icon: ImageVector? = null) =
    AppStrings.textActionButton(text, icon, onClick, modifier)

@Composable
fun StudioPrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier, icon: ImageVector? = null) =
    AppStrings.actionButton(text, icon, onClick, modifier)

@Composable
fun StudioNote(text: String) = AppStrings.captionText(text)

@Composable
fun StudioMessage(text: String) = AppStrings.hintText(text)

/** Remove, as the Studio's job sheet (AppStrings.JobActions) draws it. */
@Composable
fun RemoveButton(onClick: () -> Unit, modifier: Modifier) =
    AppStrings.textActionButton("Remove", Icons.Filled.Delete, onClick, modifier)
