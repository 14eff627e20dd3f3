// Stand-in for one member of the Intercom SDK's merged conversation row under the name R8 gave it in
// the app (the served SDK keeps it private): ConversationRowLambda's kind 1 restarts it. The row's
// body is the SDK's, which the app does not hold; the stand-in draws nothing and gives Unit.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object MergedConversationRowKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun d(modifier: Modifier?, subtitle: String, title: String, onClick: (Any?) -> Any?, index: Int, flags: Int, composer: Composer, changed: Int): Any = Unit
}
