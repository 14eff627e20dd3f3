/*
 * Runs one of several UI callbacks chosen by kind, writing results into two Compose states that
 * the caller owns. Most kinds refresh value with a BillingUtils.getMediaAccess lookup and bump
 * flag as a counter so observers see a change. Kind 0 reloads recordings and clears flag. Kinds 2
 * and 3 copy value's text to the clipboard and signal success through flag.
 */
package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState

class ActionRunner(
    val context: Context,
    val value: MutableState<Any?>,
    val flag: MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        // Kinds other than 0 to 5 take the else branch, which behaves like kinds 1 and 5.
        when (kind) {
            0 -> {
                value.value = MediaUtils.listRecordings(context)
                flag.value = false
            }

            1 -> {
                val updated = BillingUtils.getMediaAccess(context)
                value.value = updated
                // flag must already hold a Number here, or the cast throws.
                flag.value = (flag.value as Number).toInt() + 1
            }

            2 -> {
                // value must hold a String in kinds 2 and 3, or the cast throws.
                val text = value.value as String
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("Generated subtitles", text))
                flag.value = "Copied to clipboard"
            }

            3 -> {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(
                        ClipData.newPlainText(
                            "Ray invite", value.value as String
                        )
                    )
                flag.value = true
            }

            4 -> {
                value.value = BillingUtils.getMediaAccess(context)
                // This branch increments through readInt instead of reading flag.value as a Number.
                flag.value = flag.readInt() + 1
            }

            5 -> {
                val updated = BillingUtils.getMediaAccess(context)
                value.value = updated
                flag.value = (flag.value as Number).toInt() + 1
            }

            else -> {
                val updated = BillingUtils.getMediaAccess(context)
                value.value = updated
                flag.value = (flag.value as Number).toInt() + 1
            }
        }
    }
}
