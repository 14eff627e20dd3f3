package app.coroutines

import androidx.compose.foundation.text.LinkStateInteractionSourceObserver
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import app.media2.FlaggedAction
import app.media2.hiddenCall

/**
 * One function object whose behaviour is chosen by kind. first and second hold the captured values
 * and p is the call argument. Each kind casts these to its own types, so a mismatched pair throws
 * ClassCastException when called. Kinds outside 0..24 fall through to placing two lists.
 */
class DispatchingLambda : (Any?) -> Any? {

    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    constructor(kind: Int, unused: Any?, first: Any?, second: Any?) {
        this.kind = kind; this.first = first; this.second = second
    }
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind; this.first = first; this.second = second
    }
    /**
     * Always kind 0. Only action and target are kept; flag and the three texts are ignored.
     */
    constructor(flag: Boolean, firstText: String, secondText: String, thirdText: String, action: FlaggedAction, target: SoftwareKeyboardController?) {
        this.kind = 0; this.first = action; this.second = target
    }

    @Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(p: Any?): Any? {
        // Reading: each kind is a Compose 1.9.4 / material3 1.4.0 lambda that R8 merged here, matched with javap
        // against the served jars by its captured values and argument; where all its captures are kept, the
        // kind runs that lambda's own body (its synthetic method), else the body is written with the real names.
        if (kind == 0) {
            // material3 ExposedDropdownMenuBox's anchor semantics (expandable): a drop-down list role and a
            // click that toggles the menu and shows the keyboard; R8 kept only the action and the keyboard.
            val action = first as () -> Any?
            val target = second as SoftwareKeyboardController?
            val receiver = p as SemanticsPropertyReceiver
            receiver.role = Role.DropdownList
            receiver.onClick {
                action.invoke()
                target?.show()
                true
            }
            return Unit
        }
        val (owner, name) = when (kind) {
            // m3 ExposedDropdownMenu's SoftKeyboardListener effect: the view's global layout listener, disposed.
            1 -> "androidx.compose.material3.ExposedDropdownMenu_androidKt" to "SoftKeyboardListener\$lambda\$5\$lambda\$4"
            // m3 text field indicator line (IndicatorLineNode): content, then the line path in the animated colour.
            2 -> "androidx.compose.material3.IndicatorLineNode" to "drawWithCacheModifierNode\$lambda\$3\$lambda\$2"
            // m3 ModalBottomSheet's predictive-back scale about the sheet's offset.
            3 -> "androidx.compose.material3.ModalBottomSheetKt" to "ModalBottomSheetContent_7___e2Q\$lambda\$23\$lambda\$22"
            // m3 Scaffold: the content insets less the consumed ones, into its MutableWindowInsets.
            4 -> "androidx.compose.material3.ScaffoldKt" to "Scaffold_TvnljyQ\$lambda\$2\$lambda\$1"
            // m3 TimePicker clock dial selector (drawSelector).
            5 -> "androidx.compose.material3.TimePickerKt" to "drawSelector\$lambda\$61"
            // m3 accessibility service state listener registered on ON_RESUME.
            6 -> "androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt" to "rememberAccessibilityServiceState\$lambda\$2\$lambda\$1"
            // SelectionContainer's copy: the text put on the clipboard in a launched coroutine.
            7 -> "androidx.compose.foundation.text.selection.SelectionContainerKt" to "SelectionContainer\$lambda\$11\$lambda\$10"
            8 -> "" to ""
            // m3 text field container background: the shape's outline, drawn behind in the container colour.
            9 -> "androidx.compose.material3.internal.TextFieldImplKt" to "textFieldBackground\$lambda\$24"
            10 -> "androidx.compose.material3.internal.TextFieldImplKt" to "textFieldBackground\$lambda\$24\$lambda\$23"
            // Lazy grid: a line's items with their constraints (prefetch), and one item measured by index.
            11 -> "androidx.compose.foundation.lazy.grid.LazyGridKt\$rememberLazyGridMeasurePolicy\$1\$1" to "measure_0kLqBqw\$lambda\$3"
            12 -> "androidx.compose.foundation.lazy.grid.LazyGridMeasureKt" to "measureLazyGrid_t1x4au0\$lambda\$9"
            // Recomposer's write observer of a composition, and its effect job's shutdown.
            13 -> "androidx.compose.runtime.Recomposer" to "writeObserverOf\$lambda\$87"
            14 -> "androidx.compose.runtime.Recomposer" to "effectJob\$lambda\$10\$lambda\$9\$lambda\$8\$lambda\$7"
            // Font family resolution (FontFamilyResolverImpl.resolve) and the typeface request cache's store.
            15 -> "androidx.compose.ui.text.font.FontFamilyResolverImpl" to "resolve\$lambda\$5"
            16 -> "androidx.compose.ui.text.font.TypefaceRequestCache" to "runCached\$lambda\$3"
            // Lazy layouts' saveable state holder: a key's provider effect, and the holder restored by its saver.
            17 -> "androidx.compose.foundation.lazy.layout.LazySaveableStateHolder" to "SaveableStateProvider\$lambda\$4\$lambda\$3"
            18 -> "androidx.compose.foundation.lazy.layout.LazySaveableStateHolder\$Companion" to "saver\$lambda\$2"
            // Pager measure: the visible pages placed.
            19 -> "androidx.compose.foundation.pager.PagerMeasureKt" to "measurePager_BiYVr7A\$lambda\$20"
            // BasicTextField (TextFieldValue): onValueChange only for a changed value.
            20 -> "androidx.compose.foundation.text.BasicTextFieldKt" to "BasicTextField\$lambda\$51\$lambda\$50"
            // BasicText links: the link placeables placed.
            21 -> "androidx.compose.foundation.text.LinksTextMeasurePolicy" to "measure_3p2s80s\$lambda\$1"
            // CoreTextField's press filter: a pending press cancelled when disposed.
            22 -> "androidx.compose.foundation.text.TextFieldPressGestureFilterKt\$tapPressTextFieldModifier\$1" to "invoke\$lambda\$4\$lambda\$3"
            23 -> "" to ""
            // TextLinkScope: a link's layer clipped to its text range's path.
            24 -> "androidx.compose.foundation.text.TextLinkScope" to "clipLink\$lambda\$7"
            // BasicText's measure policy: placeholders, then the measured links.
            else -> "androidx.compose.foundation.text.TextMeasurePolicy" to "measure_3p2s80s\$lambda\$6"
        }
        if (kind == 8) {
            // m3 text field decoration box: the label's size scaled by the label progress, written only on change.
            val scaleState = first as State<Float>
            val sizeState = second as MutableState<Size>
            val size = p as Size
            val scale = scaleState.value
            val width = size.width * scale
            val height = size.height * scale
            if (sizeState.value.width != width || sizeState.value.height != height) {
                sizeState.value = Size(width, height)
            }
            return Unit
        }
        if (kind == 23) {
            // TextLinkScope's link styles: the link's style, with its focused, hovered and pressed styles merged
            // on in that order while the link is in that state, replacing the range's style.
            val range = first as AnnotatedString.Range<LinkAnnotation>
            val observer = second as LinkStateInteractionSourceObserver
            // p is foundation's file-private TextAnnotatorScope, reached by name.
            val scope = p!!
            val styles = range.item.styles
            var merged: SpanStyle? = styles?.style
            if (observer.isFocused) merged = merged?.merge(styles?.focusedStyle) ?: styles?.focusedStyle
            if (observer.isHovered) merged = merged?.merge(styles?.hoveredStyle) ?: styles?.hoveredStyle
            if (observer.isPressed) merged = merged?.merge(styles?.pressedStyle) ?: styles?.pressedStyle
            hiddenCall(scope.javaClass, scope, "replaceStyle", range, merged)
            return Unit
        }
        // The lambda's own result: Unit, or the effect's result, draw result, measured line or resolved font.
        return hiddenCall(Class.forName(owner), null, name, first, second, p) ?: Unit
    }
}
