// Stand-in for two members of the Intercom SDK's survey drop-down question under the names R8 gave
// them in the app (the served SDK keeps them private): StateMutationAction kinds 8 and 9 call them.
// They open and close the menu, as the SDK's two drop-down lambdas do.
package io.intercom.android.sdk.survey.ui.questiontype.dropdown

import androidx.compose.runtime.MutableState

object DropDownQuestionKt {
    @JvmStatic
    fun f(expanded: MutableState<Boolean>): Any {
        expanded.value = true
        return Unit
    }

    @JvmStatic
    fun a(expanded: MutableState<Boolean>): Any {
        expanded.value = false
        return Unit
    }

    /** ComposableContent kind 8: the question's restart lambda (private in the SDK); it draws nothing. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun e(
        modifier: androidx.compose.ui.Modifier, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.DropDownQuestionModel, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: (Any?) -> Any?, colors: io.intercom.android.sdk.survey.SurveyUiColors, content: (Any?, Any?) -> Any?,
        changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, force: Int,
    ): Any = Unit
}
