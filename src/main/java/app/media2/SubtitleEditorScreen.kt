/*
 * Renders a fixed-size subtitle editor panel at the top-right of a full-screen box. The panel
 * holds a header with a title, an optional query and a close button, then a search row bound to
 * queryState, an optional captions note, and either an empty-state message or a lazy list of
 * subtitles. All inputs arrive through the constructor and invoke only reads them, except
 * queryState, which the search row writes back so the next composition shows the typed text.
 * onAction closes the panel from both the header button and the search row.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.SubtitlesOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R

class SubtitleEditorScreen(
    val onAction: () -> Unit,
    val focusRequester: FocusRequester,
    val captionsHidden: Boolean,
    val captions: List<String>,
    val subtitles: List<String>,
    val selectedIndex: Int,
    val onSubtitleSelected: (Int) -> Unit,
    val query: String?,
    val queryState: MutableState<String>,
) {
  /**
   * Declared as a composable operator so an instance can be called like a composable function.
   */
  @Composable
  operator fun invoke() {
    Box(modifier = Modifier.fillMaxSize()) {
      // Padding before size places the 92 dp top and 40 dp end offset outside the 277.5 by 418 dp
      // panel, while the last padding insets content 8 dp inside the background.
      Column(modifier = Modifier.align(Alignment.TopEnd)
          .padding(top = 92.dp, end = 40.dp)
          .size(width = 277.5.dp, height = 418.dp)
          .background(Color.DarkGray.copy(alpha = 0.88f), RoundedCornerShape(6.dp))
          .padding(horizontal = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth().height(34.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically) {
          Icon(painter = painterResource(R.drawable.ray_cinema_panel_right_dashed),
              contentDescription = null,
              modifier = Modifier.size(16.dp),
              tint = Color.White)
          Text(text = localizedString("Subtitle editor"),
              color = Color.White,
              fontSize = 12.sp,
              fontWeight = FontWeight.SemiBold,
              lineHeight = 15.sp)
          // A null, empty or blank query hides both the divider and the query text.
          if (!query.isNullOrBlank()) {
            Box(modifier = Modifier.width(0.75.dp).height(18.dp)
                .background(Color.White.copy(alpha = 0.14f), RectangleShape))
            // The query text and the following spacer both carry weight 1f, so they split the
            // header's free width in half, and a long query ellipsizes on one line.
            Text(text = query,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 11.sp,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
          }
          // Without a query this spacer takes all the free width, pushing the close button to the
          // end.
          Spacer(modifier = Modifier.weight(1f))
          // When focused, the button grows 4 percent and swaps its transparent container for a
          // solid fill.
          FocusableButton(onClick = onAction,
              shape = RoundedCornerShape(8.dp),
              containerColor = Color.Transparent,
              focusedScale = 1.04f,
              focusedContainerColor = Color(0xFFFF3B32),
              content = {
                Icon(imageVector = Icons.Outlined.Close,
                    contentDescription = null,
                    tint = Color.White)
              })
        }
        // The change handler is remembered so the same lambda instance survives recompositions.
        SubtitleSearchRow(value = queryState.value,
            onValueChange = remember { { value: String -> queryState.value = value } },
            onClose = onAction,
            focusRequester = focusRequester,
            placeholder = "Search subtitles")
        // The note needs captions not hidden and at least one caption present.
        if (!captionsHidden && captions.isNotEmpty()) {
          Text(text = localizedString("Captions captured during playback"),
              modifier = Modifier.padding(horizontal = 6.dp, vertical = 6.dp),
              color = if (ThemePreferences.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
              fontSize = 9.sp)
        }
        // weight(1f) lets the empty state fill the panel's remaining height, centered both ways.
        if (subtitles.isEmpty()) {
          Column(modifier = Modifier.fillMaxWidth().weight(1f),
              verticalArrangement = Arrangement.Center,
              horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(imageVector = Icons.Outlined.SubtitlesOff,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color.White.copy(alpha = 0.46f))
            // With no captions the text says nothing is available; with captions but an empty
            // subtitle list it says nothing was found.
            Text(text = localizedString(if (captions.isEmpty()) "No subtitles available" else "No subtitles found"),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                fontSize = 11.sp,
                lineHeight = 14.sp)
            // The detail line follows the same captions check, suggesting generation or a new
            // search.
            val detail = if (captions.isEmpty()) {
              localizedString("Generate subtitles to use the editor, or open a video with an accompanying subtitle file.")
            } else {
              localizedString("Try another word or clear the search.")
            }
            Text(text = detail,
                modifier = Modifier.padding(start = 18.dp, top = 4.dp, end = 18.dp),
                color = if (ThemePreferences.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 9.sp,
                lineHeight = 12.sp)
          }
        } else {
          // The list content is remembered with the four inputs as keys, so it is rebuilt only
          // when subtitles, captions, selection or the callback change.
          LazyColumn(modifier = Modifier.weight(1f).padding(top = 6.dp),
              verticalArrangement = Arrangement.spacedBy(3.dp),
              content = remember(subtitles, captions, selectedIndex, onSubtitleSelected) {
                SubtitleListContent(subtitles, captions, selectedIndex, onSubtitleSelected)
              })
        }
      }
    }
  }
}
