// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeLambda4's kind 2 restarts it. Like AvatarIconKt.c, it
// draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.Composer

object AskedAboutRowKt {
    @JvmStatic
    fun a(first: Any?, second: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
