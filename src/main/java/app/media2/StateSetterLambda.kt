/*
 * Writes values coming from UI callbacks into one MutableState, choosing by the integer arg how
 * the input is cast or transformed before it is stored. Most cases store the input as it is.
 * Others truncate text, map an index to a PlaybackMode, copy one field into a stored
 * SubtitleLanguage, or reduce a FocusState to a Boolean. A few cases instead read the state, or
 * hand it to another function, and return that result.
 */
package app.media2

import android.content.Context
import android.view.View
import io.intercom.android.sdk.m5.home.ui.components.WrapReportingTextKt
import io.intercom.android.sdk.m5.home.ui.header.HomeHeaderKt
import java.io.File
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.functions.Function1

/**
 * arg is fixed at construction, so an instance runs the same case on every call.
 */
class StateSetterLambda(
    @JvmField val parentComposition: MutableState<Any?>,
    @JvmField val arg: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        // An input of the wrong type throws ClassCastException at the cast, and the state keeps
        // its old value.
        when (arg) {
            0 -> {
                val focusState = input as FocusState
                // This is true when this node or any child holds focus. Case 14 does the same,
                // while case 9 stores only isFocused.
                parentComposition.value = focusState.isFocused || focusState.hasFocus
            }
            1 -> parentComposition.value = input as Boolean
            4 -> parentComposition.value = input as Boolean
            2 -> parentComposition.value = input as Boolean
            3 -> parentComposition.value = input as Boolean
            5 -> parentComposition.value = input as Int
            6 -> parentComposition.value = input as Boolean
            // Only the first 100 characters are kept: a 150-character input stores 100, and
            // shorter text is stored whole.
            7 -> parentComposition.value = (input as String).take(100)
            8 -> parentComposition.value = input as Boolean
            9 -> parentComposition.value = (input as FocusState).isFocused
            10 -> parentComposition.value = input as PlaybackSelection
            // The Int is an ordinal into PlaybackMode.values(). A negative or too-large index
            // throws ArrayIndexOutOfBoundsException before the state changes.
            11 -> parentComposition.value = PlaybackMode.values()[input as Int]
            12 -> parentComposition.value = input as File
            13 -> parentComposition.value = input as File
            14 -> {
                val focusState = input as FocusState
                parentComposition.value = focusState.isFocused || focusState.hasFocus
            }
            15 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                parentComposition.value = text
            }
            16 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                parentComposition.value = text
            }
            17 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                // Cases 17 to 19 require the state to already hold a SubtitleLanguage. Each
                // replaces it with a copy that changes one field, so the other fields carry over.
                parentComposition.value = (parentComposition.value as SubtitleLanguage).copy(coverage = text)
            }
            18 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                // text.toIntOrNull() yields null when the text is not a valid integer,
                // and the value is then left unchanged.
                val count = text.toIntOrNull()
                if (count != null) parentComposition.value = (parentComposition.value as SubtitleLanguage).copy(lineCount = count)
            }
            19 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                // Only the exact text resume sets true; Resume or any other text sets false.
                parentComposition.value = (parentComposition.value as SubtitleLanguage).copy(resumeInterrupted = text == "resume")
            }
            20 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                parentComposition.value = text
            }
            21 -> {
                val text = input as String
                val settingsLocal = SettingsLocals.localSettings
                parentComposition.value = text
            }
            22 -> {
                val target = input as FilterTarget
                // This case assigns nothing. It requires the stored value to be a Function1<Any?, Any?> and
                // returns that function's Boolean result for the target.
                return (parentComposition.value as Function1<Any?, Any?>).invoke(target) as Boolean
            }
            23 -> parentComposition.value = input as String
            // Cases 24 and 26 to 28 return the result of the delegated call instead of Unit.
            24 -> return g9.e_2(input as Context, parentComposition)
            25 -> parentComposition.value = input as View
            26 -> return WrapReportingTextKt.d(parentComposition, input as androidx.compose.ui.text.TextLayoutResult?)
            27 -> return HomeHeaderKt.g(parentComposition, input as Boolean?)
            28 -> return HomeHeaderKt.e(parentComposition, input as Boolean?)
            else -> parentComposition.value = input as j2.v_2?
        }
        // Cases that assign a value return Unit. Only 22, 24 and 26 to 28 return something else.
        return Unit
    }
}
