/*
 * Lays out the empty video picker screen as one vertically scrolling column: a header, an
 * empty-state illustration, a centred prompt and a full-width button. The header action and the
 * button click go straight to the caller's callbacks. The gaps read maxHeight from the surrounding
 * BoxWithConstraints, so taller screens get more room above the illustration.
 */
package app.media2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VideoFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BoxWithConstraintsScope.PickerScreenContent(
    horizontalPadding: Dp,
    onHeaderAction: () -> Unit,
    onClick: () -> Unit,
) {
    // Gap below the header scales with the available space, clamped to 38..70 dp.
    val topGap = (maxHeight * 0.075f).coerceIn(38.dp, 70.dp)
    // Scrolling is applied before padding, so the padding sits inside the scrolled content, and
    // the 140 dp bottom padding lets the button scroll clear of the lower edge.
    Column(
    modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .padding(horizontal = horizontalPadding)
        .padding(top = 24.dp, bottom = 140.dp),
) {
    PickerHeader(onHeaderAction)
    // With maxHeight 800 dp, topGap is 60 dp and this spacer is 78 dp. On a 400 dp screen, 30 dp
    // is clamped up to 38 dp, which gives 56 dp.
    Spacer(Modifier.height(topGap + 18.dp))
    AppUtils.EmptyState(Modifier.align(Alignment.CenterHorizontally), androidx.compose.runtime.currentComposer, 0)
    Spacer(Modifier.height(22.dp))
    // The colour comes from BuildFlags.darkTheme rather than from the MaterialTheme colour scheme,
    // so it has to match whatever PickerHeader and EmptyState use.
    Text(
        translate("Choose a video to watch"),
        modifier = Modifier.fillMaxWidth(),
        color = Color(if (BuildFlags.darkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(16.dp))
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF107EF2),
            contentColor = Color(0xFFFFFFFF),
        ),
    ) {
        Icon(Icons.Rounded.VideoFile, null)
        Text(translate("Choose video"))
    }
}
}
