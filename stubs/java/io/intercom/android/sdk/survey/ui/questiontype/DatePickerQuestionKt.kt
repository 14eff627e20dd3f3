// Stand-in for two members of the Intercom SDK's survey date question under the names R8 gave them
// in the app (the served SDK keeps them private): StateMutationAction kinds 6 and 7 call i and f,
// StateUpdateCallback kinds 8 and 9 call k and b. i and f close the picker dialog, as the SDK's date
// and time picker dismiss lambdas do; k and b hand the picked answer on and close it.
package io.intercom.android.sdk.survey.ui.questiontype

import androidx.compose.runtime.MutableState

object DatePickerQuestionKt {
    @JvmStatic
    fun i(showDialog: MutableState<Boolean>): Any {
        showDialog.value = false
        return Unit
    }

    @JvmStatic
    fun f(showDialog: MutableState<Boolean>): Any {
        showDialog.value = false
        return Unit
    }

    @JvmStatic
    fun k(onAnswer: (Any?) -> Any?, showDialog: MutableState<Any?>, answer: io.intercom.android.sdk.survey.ui.models.Answer): Any {
        onAnswer(answer)
        showDialog.value = false
        return Unit
    }

    @JvmStatic
    fun b(onAnswer: (Any?) -> Any?, showDialog: MutableState<Any?>, answer: io.intercom.android.sdk.survey.ui.models.Answer): Any {
        onAnswer(answer)
        showDialog.value = false
        return Unit
    }
}
