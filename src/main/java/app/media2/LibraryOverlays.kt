@file:JvmName("LibraryOverlays")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date

// Bodies of the library's composables that DialogLambda2 (kinds 1, 2) and MediaInputSheetLambda
// (kind 0) re-run; their Java entries (MediaLibraryKt.ResumeOverlay, MediaDialogs.languagePicker,
// MediaDialogs.playlistToast) open the restart group and register those lambdas.

/**
 * A video's resume part (its details): while [resumable], where it stopped ([progress]) with a bar,
 * then when it was last watched ([watchedAt], epoch ms) or that it was not; a tap runs [onResume].
 */
@Composable
fun ResumeOverlay(item: MediaItem, resumable: Boolean, watchedAt: Long?, progress: PlaybackProgress?, onResume: () -> Unit, modifier: Modifier) {
    Column(modifier.clickable(enabled = resumable, onClick = onResume), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (resumable && progress != null) {
            Text(
                translate("Resume from") + " " + formatPlaybackTime(progress.positionMs) +
                    (if (progress.durationMs > 0) " / " + formatPlaybackTime(progress.durationMs) else ""),
                color = Color.White, fontSize = 15.sp,
            )
            LinearProgressIndicator(progress = { progress.progress }, modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth().height(4.dp))
        }
        Text(
            if (watchedAt != null) translate("Last watched") + " " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(watchedAt))
            else translate("Not watched yet"),
            color = Color.White.copy(alpha = 0.68f), fontSize = 14.sp,
        )
    }
}

/**
 * One language's row of the Cinema TV filters' language list, as ClearTextAction (such a row's
 * click) tells it: [label], marked while [expanded]; a tap picks [language] through [onPick] when
 * it has no variants, else opens or closes its variants through [onToggle] (its code, or null to
 * close); each variant's row, while open, goes to [onVariant].
 */
// Reading: the three callbacks' roles are read from ClearTextAction and the values' order alone.
@Composable
fun LanguagePickerRow(
    label: String, expanded: Boolean, onPick: (TvLanguage) -> Unit, onToggle: (String?) -> Unit, language: TvLanguage,
    onVariant: (Any?) -> Unit,
) {
    Column {
        Row(
            Modifier.fillMaxWidth().clickable {
                if (language.variants.isEmpty()) onPick(language) else onToggle(if (expanded) null else language.code)
            }.padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(language.flag, fontSize = 18.sp)
            Text(label, color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
            if (expanded) Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White)
        }
        if (expanded) {
            language.variants.forEach { variant ->
                Text(
                    variant.toString(), color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth().clickable { onVariant(variant) }.padding(start = 44.dp, top = 8.dp, bottom = 8.dp),
                )
            }
        }
    }
}

/** A short notice that [count] videos went into the playlist; a tap runs [onClick]. */
// Reading: from the name playlistToast and its two values (an Int, a () -> Unit) alone.
@Composable
fun PlaylistToast(count: Int, onClick: () -> Unit) {
    Text(
        translate("Added to playlist") + " ($count)", color = Color.White, fontSize = 14.sp,
        modifier = Modifier.background(Color(0xE6202024), RoundedCornerShape(8.dp)).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    )
}
