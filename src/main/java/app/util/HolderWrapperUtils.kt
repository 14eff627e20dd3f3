@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.contextmenu.alignPopupAxis
import androidx.core.os.HandlerCompat

/** A handler whose messages are not held back by the display's vsync barrier. */
object HandlerFactory {
    @JvmStatic
    fun create(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}

/** OkHttp's header checks: a non-empty name of visible ASCII; a value of tab or visible ASCII and space. */
object HeaderChecks {
    @JvmStatic
    fun checkName(name: String) {
        require(name.isNotEmpty()) { "name is empty" }
        for (i in name.indices) {
            val c = name[i]
            require(c in '\u0021'..'\u007e') {
                String.format(java.util.Locale.US, "Unexpected char %#04x at %d in header name: %s", c.code, i, name)
            }
        }
    }

    @JvmStatic
    fun checkValue(value: String, name: String) {
        for (i in value.indices) {
            val c = value[i]
            require(c == '\t' || c in '\u0020'..'\u007e') {
                String.format(java.util.Locale.US, "Unexpected char %#04x at %d in %s value: %s", c.code, i, name, value)
            }
        }
    }
}

/** One axis of a popup's place: foundation's context menu alignment. */
object PlacementMath {
    @JvmStatic
    fun place(position: Int, popupLength: Int, windowLength: Int, closeAffinity: Boolean): Int =
        alignPopupAxis(position, popupLength, windowLength, closeAffinity)
}

object StateChecks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        check(condition) { message }
    }
}
