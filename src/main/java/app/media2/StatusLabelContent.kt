/*
 * Draws the text label for several controls from two shared `MutableState` values, with `mode`
 * choosing both the layout and how the states are read. Each branch casts the untyped `scope`
 * argument to the receiver it needs (RowScope or BoxScope), except mode 3, which ignores it. It
 * also casts each state to the type it expects, so a caller must pass states whose values match
 * the chosen mode. Because the labels are computed from `.value` during composition, any change to
 * either state recomposes the label.
 */
package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText
import androidx.compose.ui.text.font.FontWeight

// Shared body for several button, card and list-item labels; `mode` selects which one is drawn.
class StatusLabelContent(
    val mode: Int,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(scope: Any?) {
        // A state holding the wrong type or null, where a Boolean or List is cast, throws during
        // composition.
        when (mode) {
            0 -> {
                (scope as RowScope).run {
                    // The busy flag is checked first. With firstState true and an error in
                    // secondState the label is "Adding…", and only with firstState false and
                    // secondState non-null does it become "Try again".
                    val label = when {
                        firstState.value as Boolean -> "Adding…"
                        secondState.value != null -> "Try again"
                        else -> "Add"
                    }
                    Text(
                        text = label.translate(),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }


            }
            // Uses the same label rule as mode 0, but centred inside a Box in bold white 15sp
            // text.
            1 -> {
                (scope as BoxScope).run {
                    val label = when {
                        firstState.value as Boolean -> "Adding…"
                        secondState.value != null -> "Try again"
                        else -> "Add"
                    }
                     Text(
                        text = label.translate(),
                        modifier = Modifier.align(Alignment.Center)
                            .padding(horizontal = 18.dp),
                         color = Color(0xFFFFFFFF),
                         fontSize = 15.sp,
                         fontWeight = FontWeight.Bold,
                         textAlign = TextAlign.Center
                    )
                }


            }
            2 -> {
                (scope as BoxScope).run {
                    // An empty list is checked before the refresh flag, so an empty list with
                    // secondState true still shows "Add Channels".
                    val label = when {
                        (firstState.value as List<*>).isEmpty() -> "Add Channels"
                        secondState.value as Boolean -> "Refreshing…"
                        else -> "Refresh Guide"
                    }
                     // Unlike the other branches, this label is passed as is, without
                     // `translate()`.
                     TvText(
                        text = label,
                        modifier = Modifier.align(Alignment.Center)
                            .padding(horizontal = 18.dp, vertical = 12.dp),
                         color = Color(if (SyncUtils.darkMode) 0xFFF5F6F8 else 0xFF0B0B0C),
                         fontSize = 13.sp,
                         fontWeight = FontWeight.Medium,
                         textAlign = TextAlign.Center
                    )
                }


            }
            3 -> {
                // The checks run in order. `Sources` gives "Loading…", any other value except
                // `Guide` gives the syncing text, and `Guide` shows "Checking your channels…"
                // while the list is empty and the guide text once it has items.
                val label = when {
                    firstState.value == TrackType.Sources -> "Loading…".translate()
                    firstState.value != TrackType.Guide -> "Syncing your channels…"

                    (secondState.value as List<*>).isEmpty() -> "Checking your channels…"
                    else -> "Loading programme guide…"
                }
                AuthHelpers.EmptyChannelsMessage(label)

            }
            else -> {
                (scope as RowScope).run {
                    Text(text = when {
                        // The first flag picks the in-progress wording and the second picks
                        // sign-in over send-code. For example, true with false gives "Sending...",
                        // and false with true gives "Sign in".
                        firstState.value as Boolean -> if (secondState.value as Boolean) "Signing in..." else "Sending..."
                        else -> if (secondState.value as Boolean) "Sign in" else "Send Code"
                    }.translate())

                }

            }
        }
    }
}
