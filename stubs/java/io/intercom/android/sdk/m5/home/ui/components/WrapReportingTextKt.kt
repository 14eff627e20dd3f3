// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (the served SDK
// keeps its lambdas private): StateSetterLambda's kind 26 calls it. Like the SDK's wrap-reporting
// text, it tells the state whether the laid-out text wrapped onto more than one line.
package io.intercom.android.sdk.m5.home.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

object WrapReportingTextKt {
    @JvmStatic
    fun d(wrapped: MutableState<Any?>, layout: TextLayoutResult?): Any {
        if (layout != null) wrapped.value = layout.lineCount > 1
        return Unit
    }
}
