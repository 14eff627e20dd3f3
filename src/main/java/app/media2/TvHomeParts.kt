package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
     * The bar under the header: the experiences' tabs ([onSelect] gets the one chosen, the first
     * focused through [focusRequester]) and See all, which hands on the whole library's segment.
     */
    @Composable
    fun SessionBar(segment: LibrarySegment, onSelect: (Any?) -> Any?, focusRequester: FocusRequester, onModes: () -> Any?, modifier: Modifier) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.focusRequester(focusRequester)) {
                ExperienceTabBar(segment.experience, true) { onSelect(it) }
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
 * Kind 4: a card of the home's row: the video's title and length, a star for a favourite
 * ([favorites], ids) and how far it was watched ([progress], ids to their ProgressInfo).
 */
class ItemContentLambda(val kind: Int, private val item: MediaItem, private val progress: Map<*, *>, private val favorites: Set<*>) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Bottom) {
            Text(
                (if (item.id in favorites) "\u2605 " else "") + item.title,
                color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            if (item.duration.isNotBlank()) Text(item.duration, color = Color.White.copy(alpha = 0.68f), fontSize = 12.sp)
            (progress[item.id] as? ProgressInfo)?.let {
                LinearProgressIndicator(progress = { it.progressFraction }, modifier = Modifier.fillMaxWidth().padding(top = 6.dp).height(3.dp))
            }
        }
    }
}
