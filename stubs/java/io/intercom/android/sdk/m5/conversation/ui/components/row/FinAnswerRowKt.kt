// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeRowLambda's kind 1 restarts it. Like AvatarIconKt.c, it
// draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.m5.conversation.states.GroupingPosition
import io.intercom.android.sdk.models.Part

object FinAnswerRowKt {
    @JvmStatic
    fun c(part: Part?, position: GroupingPosition?, modifier: Modifier?, text: String?, onClick: Function1<*, *>?, flag: Boolean, onRetry: Function0<*>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
