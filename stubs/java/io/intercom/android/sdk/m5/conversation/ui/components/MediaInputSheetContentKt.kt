// Stand-in for the Intercom SDK's media input sheet (the SDK is not on the build's classpath): ScreenComposable2's
// kind 4 restarts it, MediaInputSheetLambda's kind 1 its f. Like AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.m5.conversation.states.InputTypeState

object MediaInputSheetContentKt {
    @JvmStatic
    fun j(modifier: Modifier?, onFirst: Function1<*, *>?, onDismiss: Function0<*>?, onSecond: Function1<*, *>?, state: InputTypeState?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun f(text: String?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
