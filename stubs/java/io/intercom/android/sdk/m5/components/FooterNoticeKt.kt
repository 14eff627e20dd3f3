// Stand-in for the Intercom SDK's FooterNoticeKt under the names R8 gave its previews in the app (the SDK
// is not on the build's classpath): ComposableDispatcher's kinds and ComposableAdapter's kind 13
// restart them, ComposableWrapper's kinds 3 and 4 (c, g) and RouterLambda's kind 13 (b). Like AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer

object FooterNoticeKt {
    @JvmStatic
    fun a(text: String, links: List<*>, onClick: Function0<*>, changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun b(text: String?, links: List<*>?, changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun d(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun e(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun f(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun h(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun i(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun c(modifier: androidx.compose.ui.Modifier?, title: String?, text: String?, links: List<*>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun g(modifier: androidx.compose.ui.Modifier?, text: String?, links: List<*>?, onClick: Function0<*>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
