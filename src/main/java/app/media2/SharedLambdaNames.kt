package app.media2

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon

// Members that the R8-merged lambdas of part shared-2 call and no file holds, written from their
// calls.

/** A header's value as a number (HeaderReader): null when the header is absent or not a number. */
fun String?.parseHeaderValue(): Long? = this?.trim()?.toLongOrNull()

/** The leading icon of the input field's decoration (inputFieldDecoration). */
fun leadingIcon(): ImageVector = Icons.Filled.Search

/** One media item of a multi-select list (ListItemContent5): ImportCounts.renderItem. */
@Composable
fun MediaItemRow(item: MediaItem, selected: Boolean, onClick: () -> Unit) = ImportCounts.renderItem(item, selected, onClick)

/** The player overlay's controls that own a focus requester, as MapLookupFunction names them. */
typealias MenuKind = PlaybackState2

/** The same controls as FocusSelectionLambda names them. */
typealias FocusArea = PlaybackState2

/** Why a stored record can't be used (DownloadException): the source deletion store's two refusals. */
enum class InvalidReason { Conflict, Corrupt }

/** The cue a subtitle list sorts by start (FieldComparator kinds 26 and 28). */
typealias SubtitleEntry = RemoteSubtitleCue

// Java can't call Compose functions that take a Dp or a Color (their names are mangled): the
// decompiled Java composables call these forms, with the Dp as a Float and the Color as its Long.

/** Modifier.size(size.dp). */
fun sizeOf(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

/** material3's Icon with its tint as a packed Color. */
@Composable
fun IconOf(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long) =
    Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))

/** The provider that R8 left an unused read of in DismissAction2 and OnboardingStateAction. */
object ContentItem {
    @JvmField
    val instance: MediaSource2? = null
}

/** The pause between a media block's read attempts (MediaBlockPauseRef), in milliseconds. */
suspend fun rayMediaBlockPause(ms: Long) = kotlinx.coroutines.delay(ms)

/**
 * The colon between a time picker's hours and minutes (DeviceStateAction's other mode restarts
 * material3's, which the served library keeps private): the same glyph in the display style.
 */
@Composable
fun TimePickerSeparator(modifier: Modifier) {
    androidx.compose.foundation.layout.Box(modifier, contentAlignment = androidx.compose.ui.Alignment.Center) {
        androidx.compose.material3.Text(":", style = androidx.compose.material3.MaterialTheme.typography.displayLarge)
    }
}

/**
 * The Xtream catalogue's content types, as an import walks them (CatalogImporter) and counts them
 * (MultiFunction kind 0): [value] is the provider's type, [key] the import cache's slice, [label]
 * what a count of them reads.
 */
enum class AuthStore(val value: String, val label: String) {
    Live("live", "Channels"),
    Movies("movie", "Movies"),
    Series("series", "Series");

    val key: String get() = value
}

/**
 * foundation's pager content, as its item provider lambda builds it (DrawerStateAction kind 1):
 * the class is package-private there, so it is made through its constructor by reflection.
 */
fun pagerIntervalContent(content: Any?, key: Any?, pageCount: Int): Any =
    Class.forName("androidx.compose.foundation.pager.PagerLayoutIntervalContent").declaredConstructors.first()
        .also { it.isAccessible = true }.newInstance(content, key, pageCount)
