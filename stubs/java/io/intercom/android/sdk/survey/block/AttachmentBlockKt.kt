// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComponentRenderer's kind 3 restarts it. Like AvatarIconKt.c,
// it draws nothing.
package io.intercom.android.sdk.survey.block

import androidx.compose.runtime.Composer

object AttachmentBlockKt {
    @JvmStatic
    fun c(first: Any?, second: Any?, third: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit

    /** ComposeLambda4's kind 7 restarts it (an attachment with its modifier); it draws nothing. */
    @JvmStatic
    fun d(modifier: Any?, attachment: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
