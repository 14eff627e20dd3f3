// Stand-in for two members of the Intercom SDK's survey date question under the names R8 gave them
// in the app (the served SDK keeps them private): StateMutationAction kinds 6 and 7 call i and f,
// StateUpdateCallback kinds 8 and 9 call k and b. i and f close the picker dialog, as the SDK's date
// and time picker dismiss lambdas do; k and b hand the picked answer on and close it.
package io.intercom.android.sdk.survey.ui.questiontype

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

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

    /** The date question itself, restarted by ScreenComposable2's kind 10; it draws nothing. */
    @JvmStatic
    fun d(modifier: Modifier?, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.DatePickerQuestionModel?, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: Function1<*, *>?, content: Function2<*, *, *>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
