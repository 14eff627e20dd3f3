/*
 * Renders small fixed pieces of Compose UI, such as close and plus icons centred in boxes, button
 * labels and empty-state or headline text, chosen by an integer index. The companion object holds
 * one shared instance per index, so callers pass these values wherever a composable content lambda
 * taking one argument is expected. A call that arrives with a composer goes through the
 * three-argument invoke, which hands that composer to ComposerCalls.run along with a block that
 * calls the one-argument invoke. The one-argument invoke then switches on index to emit exactly
 * one body. Instances keep no state besides index, so one instance can be reused across screens.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text as TvText

/**
 * Composable content lambdas shared in one class; [index] selects which body runs.
 */
class ComposeLambdas(@JvmField val index: Int) : @Composable (Any) -> Unit {

    /**
     * The thirty instances use indexes 0 through 28, each matching its own branch below, plus
     * SignInNearbyButton at 29, which has no branch of its own and falls to the else body. A new
     * entry needs a new index and a matching branch placed before else, or it will render the
     * sign-in label.
     */
    companion object {
        @JvmField val FocusableCloseCard             = ComposeLambdas(0)
        @JvmField val CreateCollectionCard           = ComposeLambdas(1)
        @JvmField val CancelButton                   = ComposeLambdas(2)
        @JvmField val CreateButton                   = ComposeLambdas(3)
        @JvmField val CloseVideoCard                 = ComposeLambdas(4)
        @JvmField val StopWaitingButton              = ComposeLambdas(5)
        @JvmField val LoadingLanguagesText           = ComposeLambdas(6)
        @JvmField val CloseButtonCard                = ComposeLambdas(7)
        @JvmField val SlowerCard                     = ComposeLambdas(8)
        @JvmField val FasterCard                     = ComposeLambdas(9)
        @JvmField val CloseCard                      = ComposeLambdas(10)
        @JvmField val ContinueCard                   = ComposeLambdas(11)
        @JvmField val CancelCard                     = ComposeLambdas(12)
        @JvmField val CloseSessionCard               = ComposeLambdas(13)
        @JvmField val ClearSearchCard                = ComposeLambdas(14)
        @JvmField val RemoveCard                     = ComposeLambdas(15)
        @JvmField val AddSubtitleCard                = ComposeLambdas(16)
        @JvmField val RetryButton                    = ComposeLambdas(17)
        @JvmField val PlayVideoButton                = ComposeLambdas(18)
        @JvmField val CancelDialogButton             = ComposeLambdas(19)
        @JvmField val NoDevicesText                  = ComposeLambdas(20)
        @JvmField val CancelActionButton             = ComposeLambdas(21)
        @JvmField val ChooseDeviceButton             = ComposeLambdas(22)
        @JvmField val NotNowButton                   = ComposeLambdas(23)
        @JvmField val SearchAgainButton              = ComposeLambdas(24)
        @JvmField val CancelTextButton               = ComposeLambdas(25)
        @JvmField val NoNetworkFoldersText           = ComposeLambdas(26)
        @JvmField val EmptyFolderText                = ComposeLambdas(27)
        @JvmField val WatchAnythingText              = ComposeLambdas(28)
        @JvmField val SignInNearbyButton             = ComposeLambdas(29)
    }

    /**
     * Function3's own invoke, which the holders' ComposableLambdaImpl calls: the compose compiler
     * leaves it out of a class that implements a composable function type, so it runs [invoke]
     * in the composer given.
     */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        // The cast throws ClassCastException if composer is not a Composer, and scope!! throws
        // NullPointerException on a null scope. changed is never read. Unit is returned so the
        // result fits the Any? return type.
        ComposerCalls.run(composer as androidx.compose.runtime.Composer) { invoke(scope!!) }
        return Unit
    }

    /**
     * Each branch reads ChannelPanel.isEnabled and translate at composition time, so a branch
     * reflects their values whenever it recomposes.
     */
    @Composable
    override operator fun invoke(scope: Any) {
        // No range check is made: any index outside 0..28, negative ones included, renders the
        // else body. Only branch 28 reads scope. It casts scope to BoxWithConstraintsScope, so a
        // caller using that instance must run it inside BoxWithConstraints, or the cast throws.
        // With maxWidth 320.dp the headline uses 25.sp; at 330.dp or wider it uses 27.sp.
        when (index) {

          // The box fills whatever constraints the caller gives it and centres an 18.dp icon, so
          // the card's parent sets its tap area.
          0 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, "Close",
                  Modifier.size(18.dp), Color.White)
          }

          // spacedBy with CenterHorizontally keeps the icon and label 6.dp apart and centres them
          // as one group within the full width.
          1 -> Row(
              Modifier.fillMaxSize(),
              horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
              verticalAlignment = Alignment.CenterVertically,
          ) {
              // The icon has a null content description, so the text beside it is its only label
              // for accessibility services.
              Icon(Icons.Filled.Add, null,
                  Modifier.size(18.dp), Color.White)
              TvText("Create new collection",
                  color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                  lineHeight = 15.sp)
          }

          // Branches 2 and 3 emit bare white text with no modifier, so their size and padding come
          // from the enclosing button.
          2 -> TvText(translate("Cancel"), color = Color.White)

          3 -> TvText(translate("Create"), color = Color.White)

          // A 30.dp box around a 15.dp icon leaves 7.5.dp on each side. This icon uses the dark
          // 0xFF111111 tint instead of white.
          4 -> Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, "Close video",
                  Modifier.size(15.dp), Color(0xFF111111))
          }

          // The fixed height of 26.dp centres the 8.sp label vertically across the full width.
          5 -> Box(Modifier.fillMaxWidth().height(26.dp), contentAlignment = Alignment.Center) {
              TvText(translate("Stop waiting"),
                  color = Color.White, fontSize = 8.sp)
          }

          // White at 0.65 alpha makes this placeholder fainter than the full-white labels in the
          // other branches.
          6 -> TvText(translate("Loading languages\u2026"),
              modifier = Modifier.padding(9.dp),
              color = Color.White.copy(alpha = 0.65f),
              fontSize = 9.sp)

          // Unlike branches 0, 4 and 10, this content description also goes through translate.
          7 -> Box(Modifier.size(26.dp), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, translate("Close"),
                  Modifier.size(10.dp), Color.White)
          }

          // Branches 8 and 9 share one layout and differ only in the Remove versus Add icon.
          8 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Remove, "Slower",
                  Modifier.size(18.dp), Color.White)
          }

          9 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Add, "Faster",
                  Modifier.size(18.dp), Color.White)
          }

          // A 20.dp box around a 12.dp icon leaves 4.dp on each side.
          10 -> Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, "Close",
                  Modifier.size(12.dp), Color.White)
          }

          // Branches 11 and 12 share one layout: the vertical padding of 14.dp gives full-width
          // height around the label.
          11 -> Box(Modifier.fillMaxWidth().padding(vertical = 14.dp), contentAlignment = Alignment.Center) {
              TvText(translate("Continue"), color = Color.White)
          }

          12 -> Box(Modifier.fillMaxWidth().padding(vertical = 14.dp), contentAlignment = Alignment.Center) {
              TvText(translate("Cancel"), color = Color.White)
          }

          // This box is 30.dp wide and 36.dp tall.
          13 -> Box(Modifier.size(30.dp, 36.dp), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, "Close session",
                  Modifier.size(18.dp), Color.White)
          }

          14 -> Box(Modifier.size(21.dp), contentAlignment = Alignment.Center) {
              Icon(Icons.Filled.Close, "Clear search",
                  Modifier.size(12.dp), Color.White)
          }

          // The same 8.sp label layout as branch 5, but 2.dp shorter.
          15 -> Box(Modifier.fillMaxWidth().height(24.dp), contentAlignment = Alignment.Center) {
              TvText(translate("Remove"),
                  color = Color.White, fontSize = 8.sp)
          }

          // Arrangement.Center with no spacing places the 10.dp icon directly against the label.
          16 -> Row(
              Modifier.fillMaxWidth().height(24.dp),
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.CenterVertically,
          ) {
              Icon(Icons.Filled.Add, null,
                  Modifier.size(10.dp), Color.White)
              TvText(translate("Add subtitle"),
                  color = Color.White, fontSize = 8.sp)
          }

          // Branches 17 to 19 use material3 Text with default styling, so the enclosing theme sets
          // their colour.
          17 -> Text(translate("Retry"))

          18 -> Text(translate("Play video"))

          19 -> Text(translate("Cancel"))

          // clip comes before background so the fill gets the 14.dp rounded corners. padding comes
          // after background, so the 18.dp inset lies inside the coloured area. When
          // ChannelPanel.isEnabled is true, the fill is 0xFF191919 with 0xFF9BA0A8 text; otherwise
          // it is white with 0xFF55585F text.
          20 -> Text(
              translate("No signed-in Ray devices found yet. Keep Ray open on the nearby device and make sure both devices use the same private network."),
              modifier = Modifier
                  .fillMaxWidth()
                  .clip(RoundedCornerShape(14.dp))
                  .background(Color(if (ChannelPanel.isEnabled) 0xFF191919 else 0xFFFFFFFF))
                  .padding(18.dp),
              color = Color(if (ChannelPanel.isEnabled) 0xFF9BA0A8 else 0xFF55585F),
              fontSize = 13.sp,
              textAlign = TextAlign.Center,
          )

          // Branches 21 and 22 rely on the theme colour, with only the weight set.
          21 -> Text(translate("Cancel"), fontWeight = FontWeight.SemiBold)

          22 -> Text(translate("Choose another device"), fontWeight = FontWeight.SemiBold)

          // The colour flips between 0xFFF5F6F8 and 0xFF0B0B0C on ChannelPanel.isEnabled. Branch
          // 28 uses the same pair.
          23 -> Text(
              translate("Not now"),
              color = Color(if (ChannelPanel.isEnabled) 0xFFF5F6F8 else 0xFF0B0B0C),
              fontWeight = FontWeight.SemiBold,
          )

          // Branches 24 and 25 pass their literals straight to Text without translate.
          24 -> Text("Search again")

          25 -> Text("Cancel")

          // Branches 26 and 27 share the grey pair from branch 20 and differ only in font size,
          // 15.sp versus 14.sp.
          26 -> Text(translate("No network folders saved."),
              color = Color(if (ChannelPanel.isEnabled) 0xFF9BA0A8 else 0xFF55585F),
              fontSize = 15.sp)

          // The message sets no maxLines, so it wraps to as many lines as it needs.
          27 -> Text(translate("This folder is empty. You can still add it and refresh your library later."),
              color = Color(if (ChannelPanel.isEnabled) 0xFF9BA0A8 else 0xFF55585F),
              fontSize = 14.sp)

          // Headline shrinks slightly on narrow layouts
          28 -> Text(
              translate("Watch Anything.\nUnderstand Everything."),
              modifier = Modifier.fillMaxWidth(),
              color = Color(if (ChannelPanel.isEnabled) 0xFFF5F6F8 else 0xFF0B0B0C),
              fontSize = if ((scope as BoxWithConstraintsScope).maxWidth < 330.dp) 25.sp else 27.sp,
              fontWeight = FontWeight.SemiBold,
              textAlign = TextAlign.Center,
              lineHeight = 32.sp,
              overflow = TextOverflow.Clip,
              maxLines = 2,
          )

          else -> Text(translate("Sign in with a nearby device"),
              fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
      }
    }

}
