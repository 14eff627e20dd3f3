/*
 * Renders one of five Compose blocks chosen by kind: a channel details dialog, an option label, a
 * filter section, a key binding row, or a search field with Clear and Show results buttons. Each
 * kind casts payload and state to its own types, so callers must pass the matching pair, or
 * composition throws ClassCastException. Colours are picked from ChannelPanel.darkTheme each time
 * the block composes.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.text.font.FontWeight

/** Compose content blocks, selected by [kind]. */
class ScreenContentLambda6(val kind: Int, val payload: Any?, val state: Any?) {

    /**
     * Lets callers holding a MutableState pick this overload; it forwards the same object to the
     * primary constructor.
     */
    constructor(kind: Int, payload: Any?, state: MutableState<*>) : this(kind, payload, state as Any?)

    @Composable
    operator fun invoke() {
        // Any kind other than 0 to 3 falls to the else branch and renders the search form.
        when (kind) {
            0 -> {
                val channel = payload as Channel
                val dialogState = state as MutableState<Any?>
                // A full-screen scrim of 86% opaque black with the details card centred on it.
                Box(
                    Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.86f), RectangleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        Modifier.fillMaxWidth(0.55f)
                            .background(Color(if (ChannelPanel.darkTheme) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(22.dp))
                            .padding(28.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(channel.name, color = if (ChannelPanel.darkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                        // Blank parts are dropped before joining, so country "DE", blank category
                        // and network "N1" give "DE · N1" with no empty segment.
                        Text(listOf(channel.country, channel.category, channel.network).filter { !it.isBlank() }.joinToString(" \u00b7 "), color = if (ChannelPanel.darkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 15.sp)
                        if (channel.languages.isNotEmpty()) {
                            // The languages are joined with the default ", " separator and placed
                            // into the {languages} placeholder of the translated template.
                            Text(StringResources.translateFormat("Languages: {languages}", arrayOf("languages" to channel.languages.joinToString())), color = if (ChannelPanel.darkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 14.sp)
                        }
                        // remember has no keys, so the first lambda is kept across recompositions;
                        // Done writes null into the dialog state.
                        AuthHelpers.ActionButton("Done", onClick = remember { { dialogState.value = null } })
                    }
                }
            }
            1 -> {
                val option = payload as ChoiceOption
                // Identity check: the option counts as selected only if state is this exact
                // instance, not an equal copy.
                val isSelected = state === option
                Text(option.label, color = if (ChannelPanel.darkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C), fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
            // Passes state first and payload second, the reverse of how this class receives them.
            2 -> ChannelRenderer.FilterSection(state as MutableState<Any?>, payload as String)
            3 -> {
                val mapping = payload as KeyMapping
                val binding = state as KeyBinding
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title column the leftover width, pushing the bound key
                    // label to the row's end.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        Text(StringResources.translate(binding.title), color = if (ChannelPanel.darkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                        // Any context other than KeyAction.Player is described as the channel
                        // list.
                        val actionLabel = if (binding.context == KeyAction.Player) "While watching a channel" else "In the channel list"
                        Text(StringResources.translate(actionLabel), color = if (ChannelPanel.darkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F), fontSize = 12.sp)
                    }
                    // Missing assignment and missing label both fall back to "Not assigned", which
                    // then goes through translate like a real label.
                    val boundLabel = mapping.assignments[binding]?.let { KeyNames.labels[it] } ?: "Not assigned"
                    Text(StringResources.translate(boundLabel), color = if (ChannelPanel.darkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C), fontSize = 15.sp)
                }
            }
            else -> {
                // state holds the text being edited, and payload is the callback that receives the
                // submitted text.
                val draft = state as MutableState<String>
                val onSearch = payload as (String) -> Unit
                AppStrings.InputField(
                    modifier = Modifier.fillMaxWidth(),
                    value = draft.value,
                    onValueChange = remember(draft) { { draft.value = it } }
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    AppStrings.SecondaryButton(
                        modifier = Modifier.width(100.dp),
                        text = "Clear",
                        icon = null,
                        onClick = remember(draft) { { draft.value = "" } }
                    )
                    Spacer(Modifier.width(10.dp))
                    AppStrings.PrimaryButton(
                        modifier = Modifier.width(145.dp),
                        text = "Show results",
                        icon = Icons.Filled.Search,
                        onClick = remember(onSearch, draft) { { onSearch(draft.value) } }
                    )
                }
            }
        }
    }
}
