/*
 * Wraps a write to a Compose MutableState in a no-argument function, where the int action chosen
 * at construction decides which value each invoke writes to target. Most codes store a fixed
 * Boolean, ViewMode or PlayerSheet. A few derive the new value from the current one by toggling,
 * incrementing, negating or trimming it.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class TourStateSetter(target: MutableState<*>, val action: Int) : () -> Unit {
    /**
     * The unchecked cast lets any value be written, but the action must fit the state's actual
     * type: codes 24 and 28 and the fallback cast the current value to Number, Boolean or String
     * and throw if it is something else.
     */
    @Suppress("UNCHECKED_CAST")
    val target: MutableState<Any?> = target as MutableState<Any?>

    /**
     * Keeps only input from this long argument list and uses action 29, which falls to the else
     * branch and trims the String held in input.
     */
    constructor(
        onDismiss: Function0<*>,
        onConfirm: Function0<*>,
        title: String,
        playerModel: PlayerModel,
        scope: CoroutineScope,
        input: MutableState<*>,
        busy: MutableState<*>,
        error: MutableState<*>,
        result: MutableState<*>,
        expanded: MutableState<*>,
        sourceName: String,
        playerOptions: PlayerOptions,
        language: String,
        context: Context,
        address: String,
        token: String,
        onResult: Function1<*, *>,
        selection: MutableState<*>,
    ) : this(input, 29)

    override fun invoke() {
        when (action) {
            0 -> target.value = false
            // Codes 1 and 2 toggle between a fixed message and null: text equal to the message
            // clears the state, and anything else, null included, sets the message.
            1 -> target.value =
                if (target.value as String? == "Play media from this device or your own Ray sources with instant subtitles and translation.") null
                else "Play media from this device or your own Ray sources with instant subtitles and translation."
            2 -> target.value =
                if (target.value as String? == "Device playback is ready. Online Ray features are checked when you use them.") null
                else "Device playback is ready. Online Ray features are checked when you use them."
            3 -> target.value = true
            4 -> target.value = false
            5 -> target.value = true
            6 -> target.value = ViewMode.Tiles
            7 -> target.value = ViewMode.List
            8 -> target.value = PlayerSheet.SubtitleSettings
            9 -> target.value = PlayerSheet.GeneratedSubtitles
            10 -> target.value = PlayerSheet.Playlist
            11 -> target.value = PlayerSheet.Share
            12 -> target.value = PlayerSheet.Gestures
            13 -> target.value = true
            14 -> target.value = PlayerSheet.None
            15 -> target.value = PlayerSheet.None
            16 -> target.value = PlayerSheet.SubtitleSettings
            17 -> target.value = PlayerSheet.None
            18 -> target.value = PlayerSheet.None
            19 -> target.value = PlayerSheet.None
            20 -> target.value = PlayerSheet.Playlist
            21 -> target.value = PlayerSheet.None
            22 -> target.value = PlayerSheet.None
            23 -> target.value = PlayerSheet.None
            // Increments a numeric state, so 5 becomes 6.
            24 -> target.value = (target.value as Number).toInt() + 1
            25 -> target.value = PlayerSheet.None
            26 -> target.value = true
            27 -> target.value = false
            28 -> target.value = !(target.value as Boolean)
            else -> target.value = (target.value as String).trim()
        }
    }
}
