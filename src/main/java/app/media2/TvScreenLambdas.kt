/*
 * Holds ready-made composable lambdas for button contents, labels, loading rows and empty-state
 * rows. Each lambda's receiver is the scope of the container it fills (RowScope, BoxScope,
 * LazyItemScope or LazyGridItemScope), so callers can pass it straight into that container's
 * content slot and its body can use scope-only modifiers such as align and weight. Every visible
 * label goes through StringResources.translate each time the lambda composes. Several colors are
 * picked from pairs of packed ARGB constants by reading SyncUtils.isDarkTheme during composition.
 * BackButton and HomeButton delegate to two private BoxScope functions.
 */
package app.media2

import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon as TvIcon
import androidx.tv.material3.Text as TvText
import io.garronor.ray.R
import app.ui.ComposeHelpers
import app.ui.GestureIcon
import app.ui.ShareSheetIcon
import app.media2.StringResources

object TvScreenLambdas {

    @Composable
    private fun BoxScope.renderBackButton() {
        Row(
            modifier = Modifier.height(29.dp).padding(end = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // read only the text beside it.
            Image(
                painter = painterResource(R.drawable.ray_cinema_detail_back),
                contentDescription = null,
                modifier = Modifier.size(21.dp)
            )
            val label = StringResources.translate("Back")
            val size14 = 14.sp
            val size19 = 19.sp
            // Uses the TV Material Text with an explicit 19sp line height over 14sp text, so the
            // line's height does not depend on theme typography.
            TvText(label, color = Color.White, fontSize = size14, fontWeight = FontWeight.Medium, lineHeight = size19)
        }
    }

    @Composable
    private fun BoxScope.renderHomeButton() {
        Box(modifier = Modifier.size(44.dp, 36.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.ray_cinema_detail_home),
                contentDescription = "Home",
                modifier = Modifier.size(14.6.dp, 15.1.dp)
            )
        }
    }

    /**
     * Uses Material 3 Text with no color or size, so the text takes the defaults that the
     * enclosing button provides.
     */
    val RetryButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Retry"))
    }

    /**
     * align(Alignment.Center) exists only in BoxScope and centers the label in the parent Box. The
     * 26dp and 14dp padding gives the content its size. Color(Long) reads the constant as packed
     * ARGB.
     */
    @JvmField val AddChannelsButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Add Channels")
        val color = Color(4294967295L)
        val size15 = 15.sp
        Text(
            label,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 26.dp, vertical = 14.dp),
            color = color,
            fontSize = size15,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * The text color is chosen from two ARGB constants according to SyncUtils.isDarkTheme, read
     * when this lambda composes. The padding is horizontal only, so the height comes from the
     * parent.
     */
    @JvmField val StopForNowButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Stop for now")
        val color = Color(if (SyncUtils.isDarkTheme) 4294309624L else 4278913804L)
        val size15 = 15.sp
        TvText(
            label,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 20.dp),
            color = color,
            fontSize = size15
        )
    }

    /**
     * Same label as SyncToAccountTextButton, but here the color and weight are inherited from the
     * surrounding Material 3 content.
     */
    @JvmField val SyncToAccountButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Sync to My Account"))
    }

    @JvmField val KeepLocalTextButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Keep Local"))
    }

    /**
     * TV Text with explicit white bold styling, so it ignores the content color of the enclosing
     * container.
     */
    @JvmField val SyncToAccountTextButton: @Composable RowScope.() -> Unit = {
        TvText(StringResources.translate("Sync to My Account"), color = Color.White, fontWeight = FontWeight.Bold)
    }

    @JvmField val KeepLocalTextButtonAlt: @Composable RowScope.() -> Unit = {
        TvText(StringResources.translate("Keep Local"))
    }

    /**
     * Uses the same theme-dependent color pair as StopForNowButton. It has no align, so its
     * position follows the parent Box's contentAlignment.
     */
    @JvmField val ClearButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Clear")
        val color = Color(if (SyncUtils.isDarkTheme) 4294309624L else 4278913804L)
        val size13 = 13.sp
        TvText(label, modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp), color = color, fontSize = size13, fontWeight = FontWeight.Bold)
    }

    /**
     * Matches ClearButton's padding and 13sp bold size, so the two sit evenly side by side; the
     * color is fixed white.
     */
    @JvmField val DoneButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Done")
        val size13 = 13.sp
        TvText(label, modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp), color = Color.White, fontSize = size13, fontWeight = FontWeight.Bold)
    }

    @JvmField val TryAgainButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Try Again")
        val size16 = 16.sp
        TvText(label, modifier = Modifier.padding(horizontal = 22.dp, vertical = 13.dp), color = Color.White, fontSize = size16, fontWeight = FontWeight.Bold)
    }

    /**
     * Differs from WatchChannelButton only in padding: 22/13dp here against 20/14dp there.
     */
    @JvmField val WatchFullscreenButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Watch fullscreen")
        val size14 = 14.sp
        TvText(label, modifier = Modifier.padding(horizontal = 22.dp, vertical = 13.dp), color = Color.DarkGray, fontSize = size14, fontWeight = FontWeight.SemiBold)
    }

    @JvmField val WatchChannelButton: @Composable BoxScope.() -> Unit = {
        val label = StringResources.translate("Watch channel")
        val size14 = 14.sp
        TvText(label, modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp), color = Color.DarkGray, fontSize = size14, fontWeight = FontWeight.SemiBold)
    }

    @JvmField val BrowseMediaButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Browse Media"), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * A 16dp icon, a 7dp gap, then the label. maxLines = 1 keeps the label from wrapping in a
     * narrow row.
     */
    @JvmField val AddNetworkFolderButton: @Composable RowScope.() -> Unit = {
        val icon = GestureIcon.icon()
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(7.dp))
        Text(StringResources.translate("Add Network Folder"), fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }

    /**
     * Shows an indeterminate spinner, since no progress value is passed. It is 24dp wide with a
     * 2dp stroke, centered in a full-width cell with 18dp vertical padding.
     */
    @JvmField val PlaylistItemSpacer: @Composable LazyGridItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().padding(vertical = 18.dp)
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // The same theme-dependent color pair is reused for the text in NoPlaylistItemsText.
            val color = Color(if (SyncUtils.isDarkTheme) 4288389288L else 4283783263L)
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = color, strokeWidth = 2.dp)
        }
    }

    @JvmField val CloseButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Close"), fontWeight = FontWeight.Bold)
    }

    @JvmField val BackToCinemaButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Back to Cinema"), fontWeight = FontWeight.Bold)
    }

    /**
     * weight(1f) on the label lets it take all row width left after the 24dp icon and the 12dp
     * spacer, so a long label wraps instead of pushing past the row.
     */
    @JvmField val AddMediaToPlaylistButton: @Composable RowScope.() -> Unit = {
        val icon = ComposeHelpers.icon()
        Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        val size14 = 14.sp
        Text(StringResources.translate("Add media to playlist"), modifier = Modifier.weight(1f), fontSize = size14, fontWeight = FontWeight.Bold)
    }

    /**
     * Same icon, spacer and label pattern as AddNetworkFolderButton, at 19dp icon, 10dp gap and
     * 14sp text.
     */
    @JvmField val OpenShareSheetButton: @Composable RowScope.() -> Unit = {
        val icon = ShareSheetIcon.icon()
        Icon(icon, contentDescription = null, modifier = Modifier.size(19.dp))
        Spacer(Modifier.width(10.dp))
        Text(StringResources.translate("Open share sheet"), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    @JvmField val GotItButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Got it"))
    }

    @JvmField val SelectColorButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Select color"), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Draws a 70dp-high full-width card whose fill color depends on the theme. clip comes before
     * background so the fill is cut to the 12dp rounded shape; in the reverse order the corners
     * would paint square.
     */
    @JvmField val NoPlaylistItemsText: @Composable LazyItemScope.() -> Unit = {
        val color = Color(if (SyncUtils.isDarkTheme) 4279834905L else 4294967295L)
        val modifier = Modifier.fillMaxWidth().height(70.dp).clip(RoundedCornerShape(12.dp)).background(color)
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Text(
                StringResources.translate("No playlist items found"),
                color = Color(if (SyncUtils.isDarkTheme) 4288389288L else 4283783263L),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * Label text differs in case from TryAgainButton ("Try again" vs "Try Again"), so the two are
     * separate keys for StringResources.translate.
     */
    @JvmField val TryAgainTextButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Try again"), fontWeight = FontWeight.Bold)
    }

    @JvmField val ShareLinkButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Share link"), fontWeight = FontWeight.Bold)
    }

    @JvmField val AddAnotherButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.translate("Add another"), fontWeight = FontWeight.Bold)
    }

    /**
     * Same body as ListSpacerBottom: an 18dp white spinner in a 32dp-high full-width cell. The two
     * differ only in receiver, so this one fits a lazy grid item and the other a lazy list item.
     */
    @JvmField val ListSpacerTop: @Composable LazyGridItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().height(32.dp)
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        }
    }

    @JvmField val ListSpacerBottom: @Composable LazyItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().height(32.dp)
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        }
    }

    /**
     * Wraps the private renderBackButton so that it can be passed around as a BoxScope lambda
     * value.
     */
    @JvmField val BackButton: @Composable BoxScope.() -> Unit = {
        renderBackButton()
    }

    @JvmField val HomeButton: @Composable BoxScope.() -> Unit = {
        renderHomeButton()
    }

    /**
     * fillMaxSize makes the inner Box as large as the parent allows, so the 18dp close icon
     * centers in whatever size the parent gives. The "Close" description is passed by position and
     * is not translated.
     */
    val CloseDefaultButton: @Composable BoxScope.() -> Unit = {
        val modifier = Modifier.fillMaxSize()
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            val icon = Icons.Filled.Close
            val color = Color.White
            TvIcon(icon, "Close", Modifier.size(18.dp), color)
        }
    }
}
