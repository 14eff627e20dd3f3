package app.media2

import androidx.compose.ui.graphics.Color
import java.text.DateFormat
import java.util.Date

// The colours and the time format the programme guide's rows (TimedEntryItem) name; each hands on
// to the theme's roles, as the guide's TV rows (WeatherCardContent, SourceItemContent) read them.

val CardColor: Color get() = SyncUtils.themedColor(0xFF191919, 0xFFFFFFFF)
val DateTextColor: Color get() = SyncUtils.secondaryTextColor()
val SubtleTextColor: Color get() = SyncUtils.getBorderColor()
val ProgressTrackColor: Color get() = SyncUtils.mutedColor()

/** A programme's start or end as the guide's rows show it: the local time of day, short style. */
fun formatTime(timeMs: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(timeMs))
