// Stand-in for one member of the Intercom SDK's multiple-choice question under the name R8 gave it
// in the app (the SDK is not served): FlaggedAction kind 3 calls it when the question's option is
// pressed. The held answer goes to the question's callback, as the stand-in SingleChoiceQuestionKt
// hands its answer on.
@file:JvmName("MultipleChoiceQuestionKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

@Suppress("UNUSED_PARAMETER")
fun b(selected: Boolean, answer: io.intercom.android.sdk.survey.ui.models.Answer, onAnswer: (Any?) -> Any?): Any {
    onAnswer(answer)
    return Unit
}

/** ComposableContent kind 6: the question's restart lambda (private in the SDK); it draws nothing. */
@Suppress("UNUSED_PARAMETER")
fun d(
    modifier: androidx.compose.ui.Modifier, model: io.intercom.android.sdk.survey.model.SurveyData.Step.Question.MultipleChoiceQuestionModel, answer: io.intercom.android.sdk.survey.ui.models.Answer?, onAnswer: (Any?) -> Any?, colors: io.intercom.android.sdk.survey.SurveyUiColors, content: (Any?, Any?) -> Any?,
    changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, force: Int,
): Any = Unit
