/*
 * Provides Compose helpers for an option picker and for routing hardware volume keys.
 * OptionSelectorRow shows the selected label next to a button that opens a dialog listing every
 * option; picking one reports its index and closes the dialog. observeWindowCommands wraps the
 * Window's callback while its effect is active and puts the original back on dispose. findWindow
 * walks ContextWrapper base contexts until it reaches an Activity's window.
 */
package app.media2

import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.KeyEvent
import android.view.Window
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.input.key.onPreviewKeyEvent

/**
 * Row showing the label of the selected option and a button that opens the list of [options].
 */
@Composable
fun OptionSelectorRow(
    options: ArrayList<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester?,
    onNavigateLeft: () -> Unit,
) {
    // expanded decides whether the option dialog is shown; focused only changes the button's
    // glyph.
    var expanded by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // An out-of-range selectedIndex falls back to the first option; with an empty list,
        // first() throws NoSuchElementException.
        Text(
            text = displayLabel(options.getOrElse(selectedIndex) { options.first() }),
            modifier = Modifier.weight(1f),
            color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
            fontSize = 23.sp,
            fontWeight = FontWeight.Medium,
        )
        // The focus requester modifier is added only when one is given.
        val buttonModifier = Modifier.width(136.dp).height(42.dp).then(if (focusRequester != null) Modifier.withFocusRequester(focusRequester) else Modifier)
        // A preview handler sees the key before the button does; a Left press calls onNavigateLeft
        // and is consumed, so default focus movement does not happen, while other keys pass on.
        val keyModifier = buttonModifier.onPreviewKeyEvent { event: androidx.compose.ui.input.key.KeyEvent ->
            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                onNavigateLeft()
                true
            } else {
                false
            }
        }
        SelectorSurface(
            onClick = { expanded = true },
            modifier = keyModifier,
            shape = RoundedCornerShape(10),
            containerColor = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
            contentColor = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
            borderWidth = 1.dp,
            borderColor = Color.Transparent,
            onFocusChanged = { focused = it },
        ) {
            Text(text = if (focused) "\u25B4" else "\u25BE")
        }
    }
    if (expanded) {
        // Dismissing the dialog closes it without a selection; platform default width is turned
        // off.
        Dialog({ expanded = false }, DialogProperties(usePlatformDefaultWidth = false)) {
            Column {
                options.forEachIndexed { index, option ->
                    Text(
                        text = displayLabel(option),
                        modifier = Modifier.clickable {
                            // Reports the index rather than the label, then closes the dialog.
                            onSelect(index)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * Installs a window callback that turns the hardware volume key of the side chosen in [volumeRouting] into a player command.
 */
@Composable
internal fun Window?.observeWindowCommands(
    volumeRouting: VolumeRouting?,
    onCommand: (PlayerWindowCommand) -> Unit,
) {
    // Lets the installed callback call the newest onCommand without reinstalling the wrapper when
    // only the lambda changes.
    val latest by rememberUpdatedState(onCommand)
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle

    // A change of window, lifecycle or routing disposes this wrapper, restoring the original, and
    // installs a new one.
    DisposableEffect(this, lifecycle, volumeRouting) {
        val window = this@observeWindowCommands
        val original = window?.callback
        if (window != null && original != null) {
            // Class delegation forwards every other Window.Callback method to the original
            // callback.
            window.callback = object : Window.Callback by original {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Volume up maps to RIGHT and volume down to LEFT; other keys get no side.
                        val side = if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            HardwareVolumeSide.RIGHT
                        } else if (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            HardwareVolumeSide.LEFT
                        } else {
                            null
                        }
                        // Only the key matching the routed side is consumed: with side LEFT, a
                        // volume-down press sends VolumeDown and returns true, while volume up,
                        // key-up events and a null routing fall through to the original callback.
                        if (side != null && volumeRouting?.side == side) {
                            latest(if (side == HardwareVolumeSide.RIGHT) PlayerWindowCommand.VolumeUp else PlayerWindowCommand.VolumeDown)
                            return true
                        }
                    }
                    return original.dispatchKeyEvent(event)
                }
            }
        }
        // Restores the callback captured at install time, replacing whatever callback is set by
        // then.
        onDispose {
            if (window != null && original != null) {
                window.callback = original
            }
        }
    }
}

/**
 * The identity check stops the recursion on a wrapper whose base is itself; contexts that are
 * neither Activity nor wrapper give null.
 */
internal fun Context.findWindow(): Window? = when (this) {
    is Activity -> window
    is ContextWrapper -> baseContext.takeIf { it !== this }?.findWindow()
    else -> null
}
