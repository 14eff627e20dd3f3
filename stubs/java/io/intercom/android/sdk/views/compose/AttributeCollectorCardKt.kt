// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeRowLambda's kind 2 restarts it. Like AvatarIconKt.c, it
// draws nothing.
package io.intercom.android.sdk.views.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object AttributeCollectorCardKt {
    @JvmStatic
    fun c(modifier: Modifier?, first: List<*>?, second: List<*>?, third: List<*>?, text: String?, flag: Boolean, onSubmit: Function1<*, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
