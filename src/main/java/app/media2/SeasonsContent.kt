/*
 * Draws a Compose screen for one Channel: a header with its image, name, a subtitle and category
 * line, an optional description and a close button, then a body in one of three states. The body
 * is chosen from the MutableState fields, so any change to them recomposes the screen: loading
 * wins over error, and error wins over content. In the content state, each Int in items becomes a
 * button that writes that value into selectedIndex. Below the buttons, a lazy list shows
 * selectedKey and sends taps to onItemSelected.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.StringResources
import app.media2.ThemeColors
import app.media2.Channel
import coil.compose.AsyncImage

class SeasonsContent(
    private val selectedKey: List<Any?>,
    private val onItemSelected: (Any?) -> Unit,
    private val season: Channel,
    private val onBack: Function0<Unit>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val onRetry: MutableState<Function0<Unit>>,
    private val items: List<Int>,
    private val selectedIndex: MutableState<Int?>
) {
    /**
     * Marked operator so an instance can be called like a composable function; the reads of
     * isLoading, errorMessage and selectedIndex inside it subscribe this composition to those
     * states.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize().background(ThemeColors.background).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Coil loads the image asynchronously and crops it to the 72dp square; the
                // surfaceVariant background shows behind it until the image loads or if none
                // loads.
                AsyncImage(
                    model = season.imageUrl,
                    contentDescription = null,
                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(15.dp))
                        .background(ThemeColors.surfaceVariant),
                    contentScale = ContentScale.Crop,
                )
                // weight(1f) gives this column the width left between the image and the close
                // button, so a long name wraps to at most two lines instead of pushing the button
                // out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        season.name,
                        color = ThemeColors.textPrimary,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                    )
                    // A null or blank subtitle is dropped first, and listOfNotNull drops any null
                    // entry, so separators never appear around missing parts: subtitle "HD" with
                    // category "News" gives "HD • News", and a blank subtitle gives just "News".
                    Text(
                        listOfNotNull(
                            if (season.subtitle.isNullOrBlank()) null else season.subtitle,
                            season.category
                        ).joinToString(" \u2022 "),
                        color = ThemeColors.textSecondary,
                        fontSize = 13.sp,
                    )
                    // A blank description produces no Text at all, so spacedBy adds no empty gap
                    // under the meta line.
                    val description = if (season.description.isBlank()) null else season.description
                    if (description != null) {
                        Text(
                            description,
                            color = ThemeColors.textSecondary,
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }
                }
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
            // Loading is tested before the error, so while both are set the spinner is shown and
            // the error stays hidden.
            if (isLoading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(color = Color(0xFF107EF2))
                        Text(
                            StringResources.translate("Loading seasons and episodes…"),
                            color = ThemeColors.textSecondary,
                        )
                    }
                }
            } else if (errorMessage.value != null) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            StringResources.translate("Episodes couldn’t load"),
                            color = ThemeColors.textPrimary,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The elvis fallback only satisfies the nullable type, because this branch
                        // is reached only when errorMessage.value was non-null.
                        Text((errorMessage.value ?: ""), color = ThemeColors.textSecondary)
                        // The lambda reads onRetry.value at click time, so a handler swapped into
                        // the state later is the one that runs, without rebuilding this object.
                        Button(
                            onClick = { onRetry.value() },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF107EF2)),
                        ) {
                            Text(StringResources.translate("Retry"))
                        }
                    }
                }
            } else {
                // Horizontal scrolling lets the season buttons run wider than the screen without
                // being squeezed.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    for (episode in items) {
                        // Selection compares the Int value, not its position in items, so equal
                        // values are highlighted together; a null selectedIndex highlights no
                        // button.
                        val isSelected = selectedIndex.value == episode
                        // The selected button uses the same fixed color as the spinner and the
                        // retry button; the other buttons pick their colors from
                        // ThemeColors.isDark.
                        Button(
                            onClick = { selectedIndex.value = episode },
                            shape = RoundedCornerShape(11.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (isSelected) Color(0xFF107EF2)
                                else Color(if (ThemeColors.isDark) 0xFF252525 else 0xFFF1F2F5),
                                contentColor = if (isSelected) Color(0xFFFFFFFF)
                                else Color(if (ThemeColors.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                            ),
                        ) {
                            Text("Season $episode")
                        }
                    }
                }
                // weight(1f) lets the list fill the height left in the outer column, and being
                // lazy it composes only the rows on screen.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each entry is shown through toString, which gives "null" for a null entry,
                    // and a tap passes the raw entry, null included, to onItemSelected.
                    items(selectedKey) { item ->
                        Text(item.toString(), modifier = Modifier.clickable { onItemSelected(item) })
                    }
                }
            }
        }
    }
}
