// Stand-in for the Intercom SDK's survey validation error (the SDK is not on the build's
// classpath): the type ComponentRenderer's kind 5 hands to ValidationErrorComponentKt.a.
package io.intercom.android.sdk.survey

sealed class ValidationError {
    /** An error told by its text. */
    class ValidationStringError(val message: String) : ValidationError()
}
