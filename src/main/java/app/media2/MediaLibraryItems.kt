@file:JvmName("MediaLibraryItems")

package app.media2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The library's item composables that the first commit's restart lambdas re-run (SizedLambda,
// ScreenRecomposeBlock, ContentSlotLambda, ComposeRouteZero). Their Java entries (MediaLibraryKt,
// MediaDialogs, ImportCounts) open the restart group and register those lambdas; the bodies are
// here, with plain Float and Long parameters where the entries pass a Dp or a Color.

/** A video's picture with a play mark of [size] dp in its middle. */
@Composable
fun PlayableThumbnail(item: MediaItem, size: Float, modifier: Modifier) {
    Box(modifier.clip(RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
        ItemPicture(item)
        Box(Modifier.size(size.dp).background(Color.Black.copy(alpha = 0.45f), CircleShape), contentAlignment = Alignment.Center) {
            Icon(Icons.Filled.PlayArrow, null, Modifier.size((size * 0.6f).dp), tint = Color.White)
        }
    }
}

/** A video's picture alone (the list's rows). */
@Composable
fun videoThumbnail(item: MediaItem, modifier: Modifier) {
    Box(modifier.clip(RoundedCornerShape(8.dp))) { ItemPicture(item) }
}

/** The video's thumbnail where it has one, over the brand's gradient. */
@Composable
private fun ItemPicture(item: MediaItem) {
    Box(Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFF107EF2).copy(alpha = 0.24f), SyncUtils.fieldColor())))) {
        item.thumbnailUri?.let { ThumbnailImage(it, null, Modifier.fillMaxSize(), ContentScale.Crop) }
    }
}

/** The line under a video's title: where it comes from, its length and quality. */
val MediaItem.line: String
    get() = listOf(subtitle, duration, quality).filter { it.isNotBlank() && it != "\u2014" }.joinToString(" \u2022 ")

/** A video's tile of the library's grid: its picture to play, its title and its line. */
@Composable
fun itemCard(item: MediaItem, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        MediaLibraryKt.PlayableThumbnail(item, 36f, Modifier.fillMaxWidth().aspectRatio(16f / 9f), currentComposer, 0)
        Text(item.title, color = SyncUtils.textColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (item.line.isNotEmpty()) Text(item.line, color = SyncUtils.secondaryTextColor(), fontSize = 12.sp, maxLines = 1)
    }
}

/**
 * A video's row of the library's list: its picture, title and line ([showHeader] adds where it
 * comes from above the title); a press hands it to [onClick], [action] is the row's own button
 * (Play), shown while [isEnabled].
 */
@Composable
fun MediaItemSlot(item: MediaItem, showHeader: Boolean, isEnabled: Boolean, action: () -> Unit, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MediaDialogs.videoThumbnail(item, Modifier.width(112.dp).aspectRatio(16f / 9f), currentComposer, 0)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            if (showHeader) Text(item.kind.label, color = SyncUtils.accentColor(), fontSize = 11.sp)
            Text(item.title, color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (item.line.isNotEmpty()) Text(item.line, color = SyncUtils.secondaryTextColor(), fontSize = 12.sp, maxLines = 1)
        }
        if (isEnabled) {
            Box(Modifier.size(36.dp).background(SyncUtils.accentColor(), CircleShape).clickable(onClick = action), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.PlayArrow, translate("Play"), Modifier.size(22.dp), tint = Color.White)
            }
        }
    }
}

/** A small chip of a video's details: [label] in [color] (a packed Compose colour). */
@Composable
fun InfoChip(label: String, color: Long, modifier: Modifier, onClick: () -> Unit) {
    Text(
        label,
        modifier.background(Color(color.toULong()).copy(alpha = 0.16f), RoundedCornerShape(8.dp)).clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = Color(color.toULong()), fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
    )
}

/** A row of a video's details (a collection that holds it): [label] in [color]; a press runs [onClick]. */
@Composable
fun DetailRow(label: String, color: Long, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.fillMaxWidth().clickable(onClick = onClick).background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = Color(color.toULong()), fontSize = 14.sp)
        Text("\u2715", color = Color(color.toULong()).copy(alpha = 0.68f), fontSize = 14.sp)
    }
}

/**
 * The head of a video's collections in its details: how many of [store]'s collections hold it, and
 * Add to collection ([onClick] opens the collection dialog).
 */
@Composable
fun collectionHeader(item: MediaItem, store: CollectionStore, onClick: () -> Unit) {
    val held = store.loadCollections().count { item.id in it.value }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            translate("In collections") + if (held > 0) " ($held)" else "",
            color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        )
        TvButton(onClick = onClick, containerColor = Color.White.copy(alpha = 0.12f)) {
            Text(translate("Add to collection"), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.White, fontSize = 14.sp)
        }
    }
}

/**
 * The collection dialog: each of [store]'s collections that doesn't hold [item] yet takes it in,
 * and a new name makes a collection with it; [onDismiss] closes it. A blank name is refused.
 */
@Composable
fun collectionDialog(item: MediaItem, store: CollectionStore, onDismiss: () -> Unit) {
    val name = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val add = { collection: String ->
        val all = store.loadCollections().toMutableMap()
        all[collection] = all[collection].orEmpty() + item.id
        store.saveCollections(all)
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(translate("Add to collection")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                store.loadCollections().filterValues { item.id !in it }.keys.sorted().forEach { collection ->
                    TextButton(onClick = { add(collection) }) { Text(collection) }
                }
                OutlinedTextField(
                    name.value, { name.value = it; error.value = null },
                    label = { Text(translate("New collection")) }, singleLine = true,
                )
                error.value?.let { Text(translate(it), color = SyncUtils.alertColor(), fontSize = 13.sp) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val collection = name.value.trim()
                if (collection.isEmpty()) error.value = "Name the collection." else add(collection)
            }) { Text(translate("Add")) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(translate("Cancel")) } },
    )
}

/**
 * A video's first buttons in its details: Resume (while [resumable], with how far it was watched,
 * [progress], under it) and Start over, else Play; [onResume] and [onPlay] run them.
 */
@Composable
fun ActionButtons(item: MediaItem, resumable: Boolean, progress: Float, onResume: () -> Unit, onPlay: () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        if (resumable) {
            TvButton(onClick = onResume) {
                Column(Modifier.padding(horizontal = 18.dp, vertical = 9.dp)) {
                    Text(translate("Resume"), color = Color.White, fontSize = 14.sp)
                    Box(Modifier.padding(top = 4.dp).width(64.dp).height(3.dp).background(Color.White.copy(alpha = 0.2f))) {
                        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(3.dp).background(SyncUtils.accentColor()))
                    }
                }
            }
            TvButton(onClick = onPlay) {
                Text(translate("Start over"), Modifier.padding(horizontal = 18.dp, vertical = 9.dp), color = Color.White, fontSize = 14.sp)
            }
        } else {
            TvButton(onClick = onPlay) {
                Text(translate("Play"), Modifier.padding(horizontal = 18.dp, vertical = 9.dp), color = Color.White, fontSize = 14.sp)
            }
        }
    }
}

/**
 * A chip with an icon of [iconSize] dp: [text], marked while [selected] (filled with [containerColor],
 * a packed Compose colour); [width] dp when above 0, else as wide as its label.
 */
@Composable
fun FilterChip(
    text: String, icon: ImageVector, isSelected: Boolean, onClick: () -> Unit, modifier: Modifier, containerColor: Long,
    iconSize: Float, shadowElevation: Float, width: Float, selected: Boolean, enabled: Boolean,
) {
    val fill = Color(containerColor.toULong())
    TvButton(
        onClick = { if (enabled) onClick() },
        modifier = (if (width > 0f) modifier.width(width.dp) else modifier).shadow(shadowElevation.dp, RoundedCornerShape(12.dp)),
        containerColor = if (selected || isSelected) fill else Color.White.copy(alpha = 0.08f),
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 9.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(iconSize.dp), tint = Color.White)
            Text(translate(text), color = Color.White, fontSize = 14.sp)
        }
    }
}

/**
 * A row of videos under [label]: cards [width] dp wide; [onFocus] hears the card that takes the
 * focus, [onOpen] the one pressed; [onStart] and [onEnd] are told when the first or last card takes
 * the focus, [onLabel] when the label is pressed. [focusRequester] reaches the first card.
 */
@Composable
fun MediaRow(
    items: List<*>, label: String, width: Float, onStart: () -> Unit, onFocus: (Any?) -> Unit, onOpen: (Any?) -> Unit,
    onEnd: () -> Unit, onLabel: () -> Unit, focusRequester: FocusRequester, modifier: Modifier,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(translate(label), Modifier.clickable(onClick = onLabel), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(items.size) { index ->
                val item = items[index] as MediaItem
                TvButton(
                    onClick = { onOpen(item) },
                    modifier = Modifier.width(width.dp).aspectRatio(16f / 10f)
                        .then(if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                        .onFocusChanged {
                            if (it.isFocused) {
                                onFocus(item)
                                if (index == 0) onStart()
                                if (index == items.size - 1) onEnd()
                            }
                        },
                    containerColor = Color(0xFF111111),
                ) {
                    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Bottom) {
                        Text(item.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        if (item.duration.isNotBlank()) Text(item.duration, color = Color.White.copy(alpha = 0.68f), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/**
 * The videos of a segment of the library (the television home's Recent sessions): a MediaRow of
 * [items], the video in focus (else the first) with its label ([labels]: ids to a line such as when it was watched)
 * and, while [selectable], Remove (it leaves the segment: [onRemove]) and Open ([onLoad]);
 * [onDismiss] closes it, [onClick] opens the whole library, [onSelect] gets [segment] as it shows.
 * [selected] holds the ids marked (the favourites).
 */
@Composable
fun SegmentContent(
    items: List<*>, selectable: Boolean, labels: Map<*, *>, selected: Set<*>, segment: LibrarySegment, onSelect: (Any?) -> Unit,
    focusRequester: FocusRequester, onClick: () -> Unit, onDismiss: () -> Unit, onLoad: (Any?) -> Unit, onRemove: (Any?) -> Unit,
) {
    val focused = remember { mutableStateOf<MediaItem?>(null) }
    Column(
        Modifier.fillMaxSize().background(Color(0xFF0B0B0C)).padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(translate("Recent sessions"), Modifier.weight(1f), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            TvButton(onClick = onDismiss, containerColor = Color.White.copy(alpha = 0.12f)) {
                Text(translate("Back"), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.White, fontSize = 14.sp)
            }
        }
        if (items.isEmpty()) {
            Text(translate("No recent sessions yet"), color = Color.White.copy(alpha = 0.68f), fontSize = 15.sp)
        } else {
            MediaLibraryKt.MediaRow(items, "Recently played", 220f, {}, { focused.value = it as MediaItem }, onLoad, {}, onClick, focusRequester, Modifier, currentComposer, 0, 0)
            (focused.value?.takeIf { it in items } ?: items.first() as MediaItem).let { item ->
                Text((if (item.id in selected) "\u2605 " else "") + item.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                (labels[item.id] as? String)?.let { Text(it, color = Color.White.copy(alpha = 0.68f), fontSize = 14.sp) }
                if (selectable) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        TvButton(onClick = { onLoad(item) }, containerColor = Color.White.copy(alpha = 0.12f)) {
                            Text(translate("Open"), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.White, fontSize = 14.sp)
                        }
                        TvButton(onClick = { focused.value = null; onRemove(item) }, containerColor = Color.White.copy(alpha = 0.12f)) {
                            Text(translate("Remove from history"), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Color.White, fontSize = 14.sp)
                        }
                    }
                }
            }
        }
    }
    LaunchedEffect(segment) {
        onSelect(segment)
        runCatching { focusRequester.requestFocus() }
    }
}

/**
 * A search field (MediaDialogs.searchField's body): [value] typed through [onValueChange] beside
 * [icon] ([iconColor], [iconSize] dp), in [textColor] on [background] within [shape], bordered
 * [focusedWidth] dp in [focusedColor] while focused, else [width] dp in [color]. Reading: which Long
 * and Float is which, and the icon's tap and long press as the two actions; only the types tell them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun searchField(
    value: String, onValueChange: (String) -> Unit, icon: ImageVector, focusedColor: Long, focusedWidth: Float,
    color: Long, width: Float, background: Long, textColor: Long, modifier: Modifier, iconColor: Long, iconSize: Float,
    shape: Shape, onClick: () -> Unit, onLongClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier.background(Color(background.toULong()), shape)
            .border(if (focused) focusedWidth.dp else width.dp, Color((if (focused) focusedColor else color).toULong()), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(iconSize.dp).combinedClickable(onClick = onClick, onLongClick = onLongClick), tint = Color(iconColor.toULong()))
        BasicTextField(
            value, onValueChange, Modifier.weight(1f).padding(start = 10.dp).onFocusChanged { focused = it.isFocused },
            textStyle = TextStyle(color = Color(textColor.toULong()), fontSize = 15.sp), singleLine = true,
            cursorBrush = SolidColor(Color(textColor.toULong())),
        )
    }
}
