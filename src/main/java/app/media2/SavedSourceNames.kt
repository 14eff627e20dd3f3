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
    /**
     * SwitchRenderer's PullTabButton under its Java name, in its compiled form (BooleanRecomposeBlock
     * restarts it): offsetY in dp as a Float, [defaults] the mask of the parameters left at their
     * defaults.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun SelectionRow(modifier: Modifier?, offsetY: Float, tall: Boolean, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int) {
        val restart = composer.startRestartGroup(-1025434577)
        val rowModifier = if (defaults and 1 != 0) Modifier else modifier ?: Modifier
        val y = if (defaults and 2 != 0) (-3).dp else offsetY.dp
        val isTall = if (defaults and 4 != 0) true else tall
        ComposerCalls.run(restart) { PullTabButton(rowModifier, y, isTall, onClick) }
        restart.endRestartGroup()?.updateScope(BooleanRecomposeBlock(modifier, offsetY, tall, onClick, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * SwitchRenderer's SelectionRow under its Java name, in its compiled form (ContentSheetLambda
     * restarts it): the text colour as its packed Long, [defaults] the mask of the parameters left
     * at their defaults.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun OptionList(
        options: List<String>,
        selectedIndex: Int,
        modifier: Modifier,
        firstItemRequester: FocusRequester?,
        selectedItemRequester: FocusRequester?,
        textColor: Long,
        onFocusChange: ((androidx.compose.ui.focus.FocusState) -> Unit)?,
        onSelect: (Int) -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
        defaults: Int,
    ) {
        val restart = composer.startRestartGroup(1316367411)
        val first = if (defaults and 8 != 0) null else firstItemRequester
        val selected = if (defaults and 16 != 0) null else selectedItemRequester
        val focus = if (defaults and 64 != 0) null else onFocusChange
        ComposerCalls.run(restart) {
            if (defaults and 32 != 0) {
                app.media2.SelectionRow(options, selectedIndex, modifier, first, selected, onFocusChange = focus, onSelect = onSelect)
            } else {
                app.media2.SelectionRow(options, selectedIndex, modifier, first, selected, androidx.compose.ui.graphics.Color(textColor.toULong()), focus, onSelect)
            }
        }
        restart.endRestartGroup()?.updateScope(
            ContentSheetLambda(options, selectedIndex, modifier, firstItemRequester, selectedItemRequester, textColor, onFocusChange, onSelect, changed, defaults)
                as (androidx.compose.runtime.Composer, Int) -> Unit
        )
    }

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
     * A chip as the What's New button (WhatsNewKt's compact layout) calls it: a clickable surface
     * of [content], with the surface's own look for what the caller leaves to its defaults.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @JvmStatic
    fun Chip(
        onClick: Function0<*>, onLongClick: Function0<*>?, modifier: Modifier, enabled: Boolean, shape: Any?,
        color: Long, contentColor: Long, scale: Float, focusedColor: Long, border: Any?, glow: Any?, content: Any,
        composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int, defaults: Int,
    ) = ComposerCalls.run(composer) {
        app.media2.ClickableSurface(onClick as () -> Unit, modifier = modifier, focusedScale = scale) { (content as androidx.compose.runtime.internal.ComposableLambda).invoke(this, androidx.compose.runtime.currentComposer, 0) }
    }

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
