// Stand-in for one member of the Intercom SDK's single-choice question under the name R8 gave it in
// the app (the SDK is not served): ValueDispatchAction's kinds past 6 call it. The held answer goes
// to the question's callback, as the app's other kinds hand their holder's value on.
@file:JvmName("SingleChoiceQuestionKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

fun d(state: androidx.compose.runtime.MutableState<*>, onAnswer: (Any?) -> Any?): Any {
    onAnswer(state.value)
    return Unit
}

/** ComposableContent kind 7: the question's restart lambda (private in the SDK); it draws nothing. */
@Suppress("UNUSED_PARAMETER")
fun g(
    modifier: androidx.compose.ui.Modifier, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.SingleChoiceQuestionModel, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: (Any?) -> Any?, colors: io.intercom.android.sdk.survey.SurveyUiColors, content: (Any?, Any?) -> Any?,
    changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, force: Int,
): Any = Unit
