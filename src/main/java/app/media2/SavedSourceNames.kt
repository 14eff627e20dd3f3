package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp

// The names the saved source's card (SavedSourceCard) calls, written from its calls.

/** A device source as the card reads it (RayChannelSource, the first commit's source). */
internal fun ChannelSource.toRayChannelSource(): RayChannelSource = RayChannelSource(
    id, type, status, name, url, discovered, imported, lastError, updatedAtMs = updatedAt, revision = revision,
    backendSourceIds = sourceIds,
)

/**
 * The sources Ray imports again from their provider (a playlist or stream address, an Xtream
 * account, a Stalker portal): the card offers them Refresh or Retry. A pasted or picked playlist
 * has no address to fetch again, and the account's own channels aren't a provider's.
 */
internal fun SyncUtils.isSystemManaged(source: RayChannelSource): Boolean =
    source.kind != "account" && (source.sourceUrl != null || source.type == "xtream" || source.type == "stalker")

/** The source's status as the card shows it. */
internal fun MediaUtils.toImportStatusLabel(status: String): String = status

/** The progress of the source's running import. */
@Composable
internal fun ImportCounts.ImportProgressCard(progress: ImportStatus) = ProgressContent(progress, 0L)

/**
 * One of the card's buttons: filled in the accent colour when it is the card's default, its label
 * in the alert colour for a [role] that stops or removes.
 */
@Composable
internal fun BrowseScreen.ProgressLabel(modifier: Modifier, title: String, onClick: () -> Unit, role: Boolean = false, isDefault: Boolean) =
    BrowseScreen.ProgressLabel(0, 0, modifier, title, androidx.compose.runtime.currentComposer, onClick, role, isDefault)

/** The chips' focus requester. */
object ChipComponents {
    fun focusRequester(modifier: Modifier, requester: FocusRequester): Modifier = modifier.focusRequester(requester)

    /** CloseButton as its Java restart lambda (FloatFieldContent) calls it: the sizes in dp as Floats. */
    @Composable
    @JvmStatic
    fun CloseButton(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        buttonSize: Float = 30f,
        cornerRadius: Float = 4f,
        light: Boolean = true,
        contentDescription: String = "Close",
    ) = app.media2.CloseButton(onClick, modifier, buttonSize.dp, cornerRadius.dp, light, contentDescription)

    /** A selected chip as its Java restart lambda (TwoArgRunner variant 0) calls it. */
    @JvmStatic
    fun SelectedLocal(changed: Int, modifier: Modifier, label: String, icon: androidx.compose.ui.graphics.vector.ImageVector?, composer: androidx.compose.runtime.Composer, onClick: () -> Unit) =
        StudioRender.selectedChip(changed, modifier, label, icon, composer, onClick)

    /**
     * The TV surface (SwitchRenderer's ClickableSurface) as its Java restart lambda (ComposeLambda2)
     * calls it: the colours as their packed values, the border colour boxed.
     */
    @Composable
    @JvmStatic
    @JvmName("ClickableSurface")
    fun ClickableSurface(
        onClick: () -> Unit,
        onLongClick: (() -> Unit)? = null,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        shape: androidx.compose.ui.graphics.Shape,
        containerColor: androidx.compose.ui.graphics.Color,
        focusedContainerColor: androidx.compose.ui.graphics.Color,
        focusedScale: Float,
        focusedBorderColor: androidx.compose.ui.graphics.Color,
        borderColor: androidx.compose.ui.graphics.Color?,
        onFocusChange: ((androidx.compose.ui.focus.FocusState) -> Unit)?,
        content: @Composable androidx.compose.foundation.layout.BoxScope.() -> Unit,
    ) = app.media2.ClickableSurface(
        onClick, onLongClick, modifier, enabled, shape, containerColor, focusedContainerColor, focusedScale,
        focusedBorderColor, borderColor, onFocusChange, content,
    )
}
