// Stand-in for two members of the Intercom SDK's survey date question under the names R8 gave them
// in the app (the served SDK keeps them private): StateMutationAction kinds 6 and 7 call them. Each
// closes its picker dialog, as the SDK's date and time picker dismiss lambdas do.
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
}
