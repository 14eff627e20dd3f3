// Stand-in for one member of the Intercom SDK's survey choice pill under the name R8 gave it in the
// app (the SDK is not served): ChoicePillAction's default branch calls it when a pill is tapped.
// The pill's text goes to the question's callback, as the SDK's lambda does.
@file:JvmName("ChoicePillKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

fun f(onChange: (String) -> Any?, text: String): Any {
    onChange(text)
    return Unit
}

// DispatchFunction2 kind 14 calls it for a multiple-choice pill: the tapped choice toggles in the
// answer's set and the new answer goes to the question's callback.
fun f(answer: io.intercom.android.sdk.survey.ui.models.Answer, onAnswer: (Any?) -> Any?, text: String): Any {
    val chosen = (answer as? io.intercom.android.sdk.survey.ui.models.Answer.MultipleAnswer)?.answers ?: emptySet()
    onAnswer(io.intercom.android.sdk.survey.ui.models.Answer.MultipleAnswer(if (text in chosen) chosen - text else chosen + text))
    return Unit
}
