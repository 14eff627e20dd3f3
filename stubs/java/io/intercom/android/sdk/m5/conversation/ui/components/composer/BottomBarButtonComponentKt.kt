// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposableLambdaWrapper's kind 1 restarts it (the composer's
// bottom bar buttons over a list, with three clicks). Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object BottomBarButtonComponentKt {
    @JvmStatic
    fun h(modifier: Modifier?, items: List<*>?, flag: Boolean, first: Function0<*>?, second: Function0<*>?, third: Function0<*>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
