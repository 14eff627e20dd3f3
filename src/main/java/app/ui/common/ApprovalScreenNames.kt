package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import app.media2.AppColors
import app.media2.AppStrings
import app.media2.ComposeLambdas
import app.media2.PrimaryButton
import app.media2.ScreenContentLambda
import app.media2.SecondaryButton
import app.media2.rayTextFieldColors
import java.util.Locale
import kotlin.math.roundToInt

// The names app/ui/approval/ApprovalScreenContent.kt (R8's merged class of seven composables)
// imports from this package, written from its calls: each holds only what that file calls. Where
// the call's shape is all there is, the comment says so ("a reading").

/** How the device asking for approval signs in (a reading: the approval body's icon and its desktop text). */
enum class SignInMethod {
    Phone, Tv, Desktop;

    fun isDesktop(): Boolean = this == Desktop
}

/** A sign-in waiting for approval on another device: that device's name and how it signs in. */
class ApprovalRequest(val name: String, val method: SignInMethod)

/** The approval body's round icon. */
fun signInMethodIcon(method: SignInMethod): ImageVector = when (method) {
    SignInMethod.Phone -> Icons.Filled.PhoneAndroid
    SignInMethod.Tv -> Icons.Filled.Tv
    SignInMethod.Desktop -> Icons.Filled.Computer
}

/** A sign-in asked for (the sign-in button's request; a reading: no file reads its members). */
class SignInRequest(val id: String)

/** One way to answer a sign-in request (a reading: no file reads its members). */
class SignInOption(val id: String)

/**
 * The sign-in button's click (R8 kind 10 of the four values it captures; a reading): the option
 * becomes the state's value, then [onDone] runs.
 */
class SignInActions(
    private val request: SignInRequest,
    private val option: SignInOption,
    private val onDone: () -> Unit,
    private val state: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = option
        onDone()
    }
}

/** The sign-in button's label: the first commit's nearby sign-in label singleton. */
object SignInButtonContent {
    val label: @Composable RowScope.() -> Unit = ComposeLambdas.SignInNearbyButton
}

/** The approval body's button label: the first commit's "Choose another device" singleton (ComposeKeys.keyThree's). */
object ApprovalButtonContent {
    val label: @Composable RowScope.() -> Unit = ComposeLambdas.ChooseDeviceButton
}

/** The language picker's field: the first commit's "Search languages" hint and a search icon. */
object LanguagePickerContent {
    @Suppress("UNCHECKED_CAST")
    val placeholder: @Composable () -> Unit = ScreenContentLambda.LANGUAGE_SEARCH_HINT as @Composable () -> Unit
    val leadingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null) }
}

/** The settings pages' outlined field colours. */
@Composable
fun appTextFieldColors(): TextFieldColors = rayTextFieldColors()

/**
 * The language picker's rows (kind 1): each language tag by its own name, the selected one in
 * bold; a row's click selects its tag.
 */
class LanguageListContent(
    private val languages: List<*>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(languages.map { it.toString() }, key = { it }) { tag ->
            val locale = Locale.forLanguageTag(tag)
            FocusChip(
                onClick = { onSelect(tag) },
                modifier = Modifier.fillMaxWidth(),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                containerColor = AppColors.card(),
                focusedContainerColor = AppColors.container(),
                focusedScale = 1.01f,
                borderColor = null,
            ) {
                Text(
                    locale.getDisplayName(locale).ifBlank { tag },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = AppColors.textPrimary(),
                    fontWeight = if (tag == selected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

/** A text field's change written to its state (kinds 20 and 22). */
class StateTextUpdater(private val state: MutableState<String>, private val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}

typealias TextStateUpdater = StateTextUpdater

/** A status chip's click: its status becomes the selected one (kind 7; null is "All"). */
class StatusSelectAction(private val kind: Int, private val status: Any?, private val selected: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (selected as MutableState<Any?>).value = status
    }
}

/** The queue filter's Reset (kind 28): no search text and the "All" status. */
class FilterResetAction(private val kind: Int, private val query: MutableState<String>, private val status: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        query.value = ""
        (status as MutableState<Any?>).value = null
    }
}

/** The queue filter's Apply (kind 2): the caller's callback gets the search text and the status. */
class FilterApplyAction(
    private val onApply: Function2<*, *, *>,
    private val query: MutableState<String>,
    private val status: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onApply as (Any?, Any?) -> Any?).invoke(query.value, status.value)
    }
}

/** A focusable chip (the TV surface): its colours, focused scale and an optional border. */
@Composable
fun FocusChip(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    focusedContainerColor: Color,
    focusedScale: Float,
    borderColor: Color?,
    content: @Composable BoxScope.() -> Unit,
) = Surface(
    onClick = onClick,
    modifier = modifier,
    shape = ClickableSurfaceDefaults.shape(shape),
    colors = ClickableSurfaceDefaults.colors(containerColor = containerColor, focusedContainerColor = focusedContainerColor),
    scale = ClickableSurfaceDefaults.scale(focusedScale = focusedScale),
    border = ClickableSurfaceDefaults.border(
        border = borderColor?.let { Border(BorderStroke(1.dp, it), shape = shape) } ?: Border.None,
    ),
    content = content,
)

/** A status chip's label and its count of jobs (a reading: the chip shows both, bold while selected). */
@Composable
fun StatusChipLabel(label: String, count: Int, selected: Boolean) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = AppColors.textPrimary(), fontSize = 13.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
        Text(count.toString(), color = AppColors.textSecondary(), fontSize = 13.sp)
    }
}

/** The filter's buttons, by the names and argument order the file calls. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier) = AppStrings.PrimaryButton(modifier, text, null, onClick)

@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier) = AppStrings.SecondaryButton(modifier, text, null, onClick)

/** The TV code card's semantics (kind 14; a reading): the card is read as one group. */
class SemanticsBlock(private val kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.isTraversalGroup = true
    }
}

/**
 * An outlined field's container (kind 19): its content drawn with a gap in the top border where
 * the label of [labelSize] sits, [alignment] placing it within [padding], as material3's outline
 * cutout does.
 */
class OutlineDrawer(
    private val kind: Int,
    private val labelSize: () -> Any?,
    private val padding: PaddingValues,
    private val alignment: Alignment.Horizontal,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        val label = labelSize() as? Size
        if (label == null || label.width <= 0f) {
            scope.drawContent()
            return
        }
        val gap = with(scope) { 4.dp.toPx() }
        val start = with(scope) { padding.calculateStartPadding(layoutDirection).toPx() }
        val end = with(scope) { padding.calculateEndPadding(layoutDirection).toPx() }
        val space = (scope.size.width - start - end).roundToInt()
        val left = start + alignment.align(label.width.roundToInt(), space, scope.layoutDirection) - gap
        scope.clipRect(left, -label.height / 2, left + label.width + 2 * gap, label.height / 2, ClipOp.Difference) {
            scope.drawContent()
        }
    }
}
