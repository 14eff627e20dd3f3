/*
 * Builds the lazy-list item lambda for a programme schedule. Each index renders a card with its
 * date and time range, title and description. The entry running at nowMillis also gets a
 * highlighted date, a NOW tag and a progress bar. Which card is expanded is shared through
 * selectedId, which holds the titleOf label of the selected entry; tapping a card toggles it.
 * Entries that share a label therefore expand and collapse together.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date

/**
 * The returned lambda indexes items directly, so the index passed in must lie within the list.
 */
internal fun TimedEntryItem(
    items: List<ChannelProgramme>,
    nowMillis: Long,
    selectedId: MutableState<String?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val activeLabel = titleOf(item)
    val startMs = item.startsAtMs
    val endMs = item.endsAtMs
    val active = selectedId.value == activeLabel
    val isNow = startMs <= nowMillis && nowMillis < endMs
    var duration = endMs - startMs
    if (duration < 1) {
        // Clamping to 1 avoids dividing by zero for zero-length or inverted entries. Their
        // progress then clamps to 0 or 1.
        duration = 1L
    }
    val progress = ((nowMillis - startMs).toDouble() / duration).coerceIn(0.0, 1.0)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(CardColor)
            // Tapping toggles whether this entry is the expanded one
            .clickable { selectedId.value = if (active) null else activeLabel }
            .padding(15.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        // The top row places a fixed 105 dp time column beside a flexible text column.
        Row(
            horizontalArrangement = Arrangement.spacedBy(13.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.width(105.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // The date uses the default locale's medium format and is tinted blue when the
                // entry is current.
                Text(
                    text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(startMs)),
                    color = if (isNow) Color(0xFF107EF2) else DateTextColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Start and end times are joined with an en dash.
                Text(
                    text = "${formatTime(startMs)} \u2013 ${formatTime(endMs)}",
                    color = TextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // weight(1f) gives this column all the width the time column leaves.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weighting the title lets the NOW tag keep its natural width beside it.
                    Text(
                        text = item.title,
                        modifier = Modifier.weight(1f),
                        color = TextColor,
                        fontSize = 15.sp,
                        fontWeight = if (isNow) FontWeight.Bold else FontWeight.SemiBold,
                    )
                    // "Current" means the start is at or before now and now is before the end, so
                    // the end instant already counts as over.
                    if (isNow) {
                        Text(
                            text = localizedString("NOW"),
                            color = Color(0xFF107EF2),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Expanded entries show the full description, collapsed ones a short summary
                var description: String? = item.description
                // Both branches dereference item.description with !!, so a null description throws
                // here. An expanded card hides a blank description and otherwise shows it in full.
                if (active) {
                    if (description!!.isBlank()) {
                        description = null
                    }
                } else {
                    // A collapsed card shows the previewText form, capped at two lines with an
                    // ellipsis.
                    description = BillingUtils.previewText(description!!)
                }
                if (description != null) {
                    // maxLines is unlimited when the card is expanded.
                    Text(
                        text = description,
                        color = SubtleTextColor,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (active) Int.MAX_VALUE else 2,
                    )
                }
            }
        }
        // Only the current entry shows the bar. The track spans the full width and the fill spans
        // the progress fraction. Example: start 1000, end 5000 and now 2000 give 0.25.
        if (isNow) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(ProgressTrackColor, RoundedCornerShape(2.dp)),
            ) {
                // fillMaxWidth takes a fraction from 0 to 1, which progress already respects after
                // coerceIn.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress.toFloat())
                        .height(3.dp)
                        .background(Color(0xFF107EF2), RoundedCornerShape(2.dp)),
                )
            }
        }
    }
}
