// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (the served SDK
// keeps its lambdas private; ComposableDispatcher's kinds restart its previews, which here draw
// nothing): DelegatingAction's kind 15 calls it. Like the SDK's click lambda, it
// runs the action it is handed.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer

object HomeItemKt {
    @JvmStatic
    fun f(action: () -> Unit): Any {
        action()
        return Unit
    }

    @JvmStatic
    fun c(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun e(changed: Int, composer: Composer, flags: Int): Any = Unit
}
