// Stand-in for one member of the Intercom SDK's survey "Other" choice under the name R8 gave it in
// the app (the SDK is not served): ActionCallbackWrapper kind 12 calls it when the option's text
// changes. The change is handed on, as the SDK's lambda does.
@file:JvmName("OtherOptionKt")

package io.intercom.android.sdk.survey.ui.questiontype.choice

fun b(text: String, onChange: () -> Any?): Any {
    onChange()
    return Unit
}
