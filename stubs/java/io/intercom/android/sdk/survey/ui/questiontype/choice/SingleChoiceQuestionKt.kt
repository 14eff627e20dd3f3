// Stand-in for one member of the Intercom SDK's single-choice question under the name R8 gave it in
// the app (the SDK is not served): ValueDispatchAction's kinds past 6 call it. The held answer goes
// to the question's callback, as the app's other kinds hand their holder's value on.
@file:JvmName("SingleChoiceQuestionKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

fun d(state: androidx.compose.runtime.MutableState<*>, onAnswer: (Any?) -> Any?): Any {
    onAnswer(state.value)
    return Unit
}
