// Stand-in for one member of the Intercom SDK's survey choice pill under the name R8 gave it in the
// app (the SDK is not served): ChoicePillAction's default branch calls it when a pill is tapped.
// The pill's text goes to the question's callback, as the SDK's lambda does.
@file:JvmName("ChoicePillKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

fun f(onChange: (String) -> Any?, text: String): Any {
    onChange(text)
    return Unit
}
