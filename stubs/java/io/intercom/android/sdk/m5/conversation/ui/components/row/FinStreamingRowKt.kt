// Stand-in for one member of the Intercom SDK's conversation row (not served in any version the
// build can use): WaveformCanvas's mode 1 hands its drawing to it. It draws the content as it is.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object FinStreamingRowKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun c(streaming: Boolean, state: MutableState<Any?>, start: Float, end: Float, scope: ContentDrawScope) {
        scope.drawContent()
    }
}
