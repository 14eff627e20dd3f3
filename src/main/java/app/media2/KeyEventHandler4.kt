package app.media2

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class KeyEventHandler4(
    val view: View,
    val label: String,
    val keyActions: FocusRequester,
    val navigator: i3.i_2,
    val onSelect: Function0<Unit>,
    val suppressState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
) : Function1<u3.b_2, Boolean> {
    override fun invoke(keyEvent: u3.b_2): Boolean {
        val event = keyEvent.a
        // While not suppressed, a down then up of either key turns suppression on. Both phases are
        // consumed, so neither reaches later handlers.
        if (!suppressState.value) {
            val logicalKey = kd.va_2.a(event.keyCode)
            if (u3.a_2.a(logicalKey, u3.a_2.i_3) ||
                u3.a_2.a(logicalKey, u3.a_2.l)
            ) {
                // event type 2 is key down, 1 is key up
                val eventType = u3.c_2.d(event)
                if (eventType == 2) {
                    pendingState.value = true
                } else if (u3.c_2.d(event) == 1) {
                    if (pendingState.value) {
                        suppressState.value = true
                    }
                    // An up with no prior down leaves suppression off but still clears the pending
                    // flag.
                    pendingState.value = false
                }
                return true
            }
        }
        // insets type 8 is the soft keyboard
        val overlayFocused =
            y5.e0_2
                .a(view)
                ?.a
                ?.q(8) == true
        val navKey =
            kd.va_2.a(event.keyCode).let {
                when {
                    u3.a_2.a(it, u3.a_2.g) -> {
                        i3.d_2(3)
                    }

                    u3.a_2.a(it, u3.a_2.h) -> {
                        i3.d_2(4)
                    }

                    u3.a_2.a(it, u3.a_2.e) -> {
                        i3.d_2(5)
                    }

                    u3.a_2.a(it, u3.a_2.f) -> {
                        i3.d_2(6)
                    }

                    else -> {
                        null
                    }
                }
            }
        // Directional keys act on key down only, yet both phases return true. Any navigation
        // clears suppression and re-arms the first branch.
        if (!overlayFocused && navKey != null) {
            if (u3.c_2.d(event) == 2) {
                suppressState.value = false
                // With a non-empty label, key h runs keyActions instead of moving focus.
                if (u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.h) &&
                    label.length > 0
                ) {
                    FocusRequester.b(keyActions)
                } else {
                    (navigator as i3.m_2).h(navKey.a)
                }
            }
            return true
        }
        if (u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.b) &&
            !overlayFocused
        ) {
            // Select fires on key up. The down is consumed too, so it is not handled elsewhere.
            if (u3.c_2.d(event) == 1) {
                onSelect()
            }
            return true
        }
        return false
    }
}
