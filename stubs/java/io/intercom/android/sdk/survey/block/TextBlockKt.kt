// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComponentRenderer's kind 4 restarts k, ComposableLambdaWrapper's
// kind 2 e (a text block with its suffix). Like AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.survey.block

import androidx.compose.runtime.Composer

object TextBlockKt {
    @JvmStatic
    fun k(first: Any?, second: Any?, third: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun e(modifier: androidx.compose.ui.Modifier?, data: BlockRenderData?, suffix: SuffixText?, onClick: Function1<*, *>?, flag: Boolean, onLongClick: Function1<*, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
