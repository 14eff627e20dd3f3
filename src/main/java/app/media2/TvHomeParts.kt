package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The pieces the television's home (HomeScreenContent) names: its sections and buttons, the card
// and button actions, the card content, and the segment its bar shows.

/**
 * The segment of the television's home that its bar shows: the experience the home is in (the
 * Cinema, its own, is none of the tabs).
 */
class LibrarySegment(@JvmField val experience: ExperienceType?)

/** The line under a video's title: its source and length. */
val MediaItem.description: String
    get() = listOf(subtitle, duration).filter { it.isNotBlank() }.joinToString(" \u2022 ")

object Translations {
    @JvmStatic
    @Composable
    fun translate(source: String): String = app.media2.translate(source)
}

object HomeSections {
    /** The featured video's backdrop: its thumbnail where it has one, over the brand's gradient. */
    @Composable
    fun FeaturedBackdrop(item: MediaItem, placeholder: Any?, modifier: Modifier) {
        Box(modifier.background(Brush.horizontalGradient(listOf(Color(0xFF050505), Color(0xFF107EF2).copy(alpha = 0.35f))))) {
            item.thumbnailUri?.let { ThumbnailImage(it, null, Modifier.fillMaxSize(), ContentScale.Crop) }
        }
    }

    /**
     * The bar under the header: the experiences' tabs ([onSelect] gets the chosen one's segment, the
     * first focused through [focusRequester]) and See all, which hands on the whole library's segment
     * (segments, as TvScreenCallback kind 1 saves them).
     */
    @Composable
    fun SessionBar(segment: LibrarySegment, onSelect: (Any?) -> Any?, focusRequester: FocusRequester, onModes: () -> Any?, modifier: Modifier) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.focusRequester(focusRequester)) {
                ExperienceTabBar(segment.experience, true) { onSelect(LibrarySegment(it)) }
            }
            HomeButtons.IconChip(Icons.Filled.VideoLibrary, "See all", null, null) { onSelect(LibrarySegment(null)) }
        }
    }
}

object HomeButtons {
    /** A chip of the header: its icon and label. */
    @Composable
    fun IconChip(icon: ImageVector, label: String, tint: Color?, modifier: Modifier?, onClick: () -> Any?) {
        TvButton(onClick = { onClick() }, modifier = modifier ?: Modifier, containerColor = Color.White.copy(alpha = 0.12f)) {
            Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, Modifier.size(16.dp), tint = tint ?: Color.White)
                Text(translate(label), color = Color.White, fontSize = 14.sp)
            }
        }
    }

    /** A button of the featured video (Watch or Resume, Details). */
    @Composable
    fun ActionButton(modifier: Modifier?, label: String, icon: ImageVector, onClick: () -> Any?) =
        IconChip(icon, label, null, modifier, onClick)

    /** A card's outline while it has the focus. */
    @Composable
    fun focusBorder(modifier: Modifier): Modifier {
        var focused by remember { mutableStateOf(false) }
        return modifier.onFocusChanged { focused = it.isFocused }
            .border(2.dp, if (focused) SyncUtils.accentColor() else Color.Transparent, RoundedCornerShape(8.dp))
    }

    /** A card of the home's row: [content] draws the video on it. */
    @Composable
    fun CardButton(
        onClick: () -> Any?,
        onLongClick: (() -> Unit)?,
        modifier: Modifier,
        selected: Boolean,
        shape: Shape,
        containerColor: Color,
        focusedContainerColor: Long,
        focusedScale: Float,
        contentColor: Color,
        border: Any?,
        glow: Any?,
        content: ItemContentLambda,
    ) {
        TvButton(onClick = { onClick() }, modifier = modifier, shape = shape, containerColor = containerColor, focusedScale = focusedScale) {
            content(this)
        }
    }
}

/** A video's action (kinds 2 to 4: Resume or Watch, Details, a card's press): [action] gets [item]. */
class ItemActionLambda(private val action: (Any?) -> Any?, private val item: MediaItem, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = action(item)
}

/**
 * Kind 4: a card of the home's row: how far the video was watched fades in at its top
 * (CardComposable kind 0 over [progress], ids to their ProgressInfo); at its foot its title with the
 * progress track (TvCardProgressContent), or with the recent-sessions mark while it has none
 * (FocusableTvCardContent); a star marks a favourite ([favorites], ids).
 */
class ItemContentLambda(val kind: Int, private val item: MediaItem, private val progress: Map<*, *>, private val favorites: Set<*>) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        val info = progress[item.id] as? ProgressInfo
        val selected = remember { mutableStateOf(false) }
        BoxWithConstraints(Modifier.fillMaxSize()) {
            CardComposable(0, info?.positionMs ?: 0L, info?.durationMs, item)(this)
            if (item.id in favorites) Text("\u2605", Modifier.align(Alignment.TopStart).padding(10.dp), color = Color(0xFFFFC94D), fontSize = 16.sp)
            Box(Modifier.align(Alignment.BottomStart).padding(bottom = 8.dp)) {
                if (info != null) TvCardProgressContent(false, item, selected, info.progressFraction)
                else FocusableTvCardContent(false, item, selected, 0f, 0f)
            }
        }
    }
}

/** How far a video was watched, over the top of its card: "0:20 / 1:00". */
@Composable
fun ResumeOverlay(item: MediaItem, positionMs: Long, durationMs: Long?, scope: BoxWithConstraintsScope) {
    with(scope) {
        DurationLabel(item, durationMs, positionMs, Modifier.align(Alignment.TopEnd).padding(10.dp), androidx.compose.runtime.currentComposer, 0)
    }
}


/** The length filter of the television's Cinema filters (CinemaTvFilters.duration); Any lets every video through. */
enum class ContentFilter {
    Any;

    /** Guardian's rule values (FilterPresetAction's lists), which XtreamSyncAction checks a rule change against. */
    companion object {
        val sensitivities = listOf("off", "light", "balanced", "strict")
        val visualActions = listOf("off", "warn", "blur", "skip", "block")
        val languageActions = listOf("off", "warn", "muteWord", "muteSentence", "block")
    }
}
