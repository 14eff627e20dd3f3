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
