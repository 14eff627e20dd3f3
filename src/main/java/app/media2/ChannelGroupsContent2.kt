/*
 * Draws the channel-group picker panel as a rounded column of stacked parts: a header row, an
 * optional title line, a loading row, an optional message and error each with a retry button, a
 * search field, a count line and a lazy list. The list items are declared by CatalogueContent,
 * which gets nearly all of the constructor values. The class holds every input as an immutable
 * property and is itself a (Composer, Int) function. Its invoke feeds the caller's composer into
 * Content, and Content requests the initial focus once when it first enters composition.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Instances are used where a composable lambda is expected: a host calls invoke with its own
 * composer, and recomposition rereads these properties.
 */
class ChannelGroupsContent2(
    val dismissible : SoftwareKeyboardController?,
    val session : FocusRequester,
    val title : String?,
    val isLoading : Boolean,
    val state : ChannelGroupPickerState,
    val subtitle : String?,
    val groups : List<String>,
    val listState : LazyListState,
    val query : String?,
    val onQuery : (String?) -> Unit,
    val items : List<ChannelSource>,
    val onItemClick : ((ChannelSource) -> Unit)?,
    val headerState : MutableState<String>,
    val loadState : MutableState<Any?>,
    val onRetry : Function0<Unit>,
    val onClose : Function0<Unit>?,
    val selectedItem : FocusRequester,
    val loadingItem : FocusRequester
) : Function2<Composer, Int, Unit> {

    // A composable lambda is compiled to a (Composer, Int) function, so it can be invoked with the caller's composer.
    private val content: @Composable () -> Unit = { Content() }

    override fun invoke(composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    @Composable
    private fun Content() {
        // Because the key is Unit, the effect starts once when Content enters composition and is
        // not restarted on recomposition. It is cancelled when Content leaves composition.
        LaunchedEffect(Unit) {
            requestInitialFocus(session, dismissible)
        }
        // The fractions apply to the incoming maximum constraints, so in an 1000 by 600 area the
        // panel is 580 by 516. The 24dp padding and 12dp gaps sit inside that size.
        Column(
            Modifier
                .fillMaxWidth(fraction = 0.58f)
                .fillMaxHeight(fraction = 0.86f)
                .background(PanelBackground, RoundedCornerShape(20))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = localizedString("Channel groups"),
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                CircleIconButton(onClick = onRetry, scale = 1f) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            if(title != null)
                Text(localizedString(title), color = TextSecondary, fontSize = 15.sp)

            // The constructor flag and state.loading are checked independently, so the spinner row
            // shows while either one is true.
            if (isLoading || state.loading) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    Text(localizedString("Loading groups\u2026"), color = TextSecondary, fontSize = 14.sp)
                }
            }
            // The subtitle message and the state error below are separate checks, so both can show
            // at once, each with its own retry button.
            if (subtitle != null) {
                Text(localizedString(subtitle), color = TextPrimary, fontSize = 14.sp)
                if (onClose != null) {
                    ActionButton(text = localizedString("Try Again"), isPrimary = false, onClick = onClose)
                }
            }
            // The error is copied to a local so the null check smart-casts it for the
            // localizedString call.
            val error = state.error
            if (error != null) {
                Text(localizedString(error), color = TextPrimary, fontSize = 14.sp)
                ActionButton(text = localizedString("Try Again"), isPrimary = false, onClick = state.retry)
            }
            // The field is bound to state.query and state.onQuery. The query and onQuery
            // properties go only to the list items.
            TextField(
                value = state.query,
                onValueChange = state.onQuery,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(localizedString("Search groups")) },
                singleLine = true
            )
            // The first number counts the groups list passed in, and the second comes from
            // state.window. With 12 groups and a totalCount of 340 it reads "12 / 340" followed by
            // the localized word.
            Text(
                "${groups.size} / ${state.window.totalCount} ${localizedString("Groups")}",
                color = TextSecondary,
                fontSize = 14.sp
            )
            // The weight gives the list whatever height the rows above leave, so a long list
            // scrolls inside the panel instead of pushing them out. The hoisted listState keeps
            // the scroll position across recompositions.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(4.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // CatalogueContent returns a function of the list scope, which is called at once
                // with this scope so that its item declarations land in this LazyColumn.
                CatalogueContent(
                    items,
                    onItemClick,
                    groups,
                    state,
                    isLoading,
                    subtitle,
                    query,
                    session,
                    onQuery,
                    selectedItem,
                    loadingItem,
                    headerState,
                    loadState,
                    onRetry
                )(this)
            }
        }
    }
}
