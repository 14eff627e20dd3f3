/*
 * Shows the release-notes catalog as a full-screen sheet: an outer box paints the background and
 * centres the content. The content lists the catalog items for the given platform tag, followed by
 * a Done button that calls onDone. The compact flag switches to larger padding, a larger title and
 * a focus-managed primary button; otherwise a standard Material button is used. A null catalog
 * yields a title, a divider and a Done button over an empty list.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WhatsNewSheet(
    state: WhatsNewCatalog?,
    tag: String,
    onDone: () -> Unit,
    compact: Boolean,
) {
    Box(
        Modifier
            .fillMaxSize()
            .background(SyncUtils.backgroundColor())
            .padding(if (compact) 40.dp else 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        WhatsNewContent(state, tag, onDone, compact)
    }
}

@Composable
internal fun WhatsNewContent(
    state: WhatsNewCatalog?,
    tag: String,
    onDone: () -> Unit,
    compact: Boolean,
) {
    Column(
        Modifier.padding(if (compact) 28.dp else 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            StringResources.localized("What's new"),
            color = Color(if (ThemeFlags.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
            fontSize = if (compact) 30.sp else 26.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.testTag("ray.whats-new.title")
        )
        ThinDivider()
        // Only entries that list the current platform are shown.
        val visibleItems = state?.items
            ?.filter { item -> tag in item.platforms }
            .orEmpty()
        // A weight with fill = false lets the list take only the space left after the title,
        // divider and button, so a long list scrolls while Done stays on screen, and a short list
        // is not stretched.
        LazyColumn(
            modifier = Modifier
                .weight(1f, fill = false)
                .testTag("ray.whats-new.list"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(6.dp)
        ) {
            items(visibleItems) { item ->
                WhatsNewItemRow(item, compact)
            }
        }
        if (compact) {
            val focus = rememberPrimaryButtonFocus()
            // The same colour is passed for the focused and unfocused states, with a focused scale
            // of 1f.
            PrimaryButton(
                onClick = onDone,
                modifier = Modifier
                    .fillMaxWidth()
                    .primaryButtonFocus(focus)
                    .testTag("ray.whats-new.done"),
                containerColor = Color(0xFF107EF2),
                focusedContainerColor = Color(0xFF107EF2),
                focusedScale = 1f,
                contentColor = Color.White,
            ) {
                Text(StringResources.localized("Done"))
            }
        } else {
            Button(
                onClick = onDone,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp)
                    .testTag("ray.whats-new.done"),
            ) {
                Text(StringResources.localized("Done"))
            }
        }
    }
}
