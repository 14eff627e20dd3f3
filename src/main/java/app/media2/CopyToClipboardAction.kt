/*
 * Copies the given text to the system clipboard as a plain-text clip when invoked, then sets
 * copiedState to true so observers can react; mode only changes the clip's label.
 */
package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState

class CopyToClipboardAction(
    val context: Context,
    val text: String,
    val copiedState: MutableState<Boolean>,
    val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Mode 0 uses a longer clip label; the text copied and the state update are the
                // same in both branches.
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as
                        ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(
                        "Ray Installation ID",
                        text,
                    ),
                )
                // The flag is raised only after setPrimaryClip returns, and nothing here resets
                // it.
                copiedState.value = true
            }

            else -> {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as
                        ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText("Ray", text),
                )
                copiedState.value = true
            }
        }
    }
}
