package app.media2

import androidx.compose.ui.focus.FocusRequester

/**
 * Handles a key event for one of two kinds and returns whether it was consumed.
 */
class KeyEventHandler(
    val enabled: Boolean,
    val source: Any?,
    val routes: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(eventObject: Any?): Any? {
        when (kind) {
            0 -> {
                val nativeEvent = (eventObject as u3.b_2).a
                val normalizedCode = kd.va_2.a(nativeEvent.keyCode)
                val matchesFirstKey = u3.a_2.a(normalizedCode, u3.a_2.e)
                var handled = true
                // Key e and key f are both reported as handled, even when no navigation happens.
                // Any other key returns false.
                if (matchesFirstKey) {
                    if (u3.c_2.d(nativeEvent) == 2 && !enabled) {
                        // Tabs with ordinals 3, 4, 5, 7, 8 and 9 go back to Home. Every other tab
                        // goes to RecentTabs.
                        val target = when ((source as NavTab).ordinal) {
                            3, 4, 5, 7, 8, 9 -> NavTab.Home
                            else -> NavTab.RecentTabs
                        }
                        FocusRequester.b(ii.z_2.a(target, routes as Map<*, *>) as FocusRequester)
                    }
                } else if (!u3.a_2.a(normalizedCode, u3.a_2.f)) {
                    handled = false
                }
                return handled
            }

            else -> {
                val nativeEvent = (eventObject as u3.b_2).a
                val focusTarget = routes as i3.i_2
                val platformTarget = source as d4.p2_2
                // Focus moves only when enabled and the event type is 2. Key e moves with
                // direction 2, key f with direction 1, and the result of moveFocus is returned.
                return if (enabled && u3.c_2.d(nativeEvent) == 2) {
                    val normalizedCode = kd.va_2.a(nativeEvent.keyCode)
                    if (u3.a_2.a(normalizedCode, u3.a_2.e)) {
                        AppStrings.moveFocus(
                            platformTarget,
                            focusTarget,
                            2,
                        )
                    } else if (u3.a_2.a(normalizedCode, u3.a_2.f)) {
                        AppStrings.moveFocus(
                            platformTarget,
                            focusTarget,
                            1,
                        )
                    } else {
                        false
                    }
                } else {
                    java.lang.Boolean.FALSE
                }
            }
        }
    }
}
