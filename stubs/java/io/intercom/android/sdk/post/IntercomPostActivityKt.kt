// Stand-in for a composable of the Intercom SDK's post screen under the name R8 gave it in the app
// (the SDK is not on the build's classpath): RouterLambda's kind 18 restarts `a`,
// ComposableRenderer's kind 6 `b`. Like AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.post

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object IntercomPostActivityKt {
    @JvmStatic
    fun a(modifier: Modifier?, content: Function3<*, *, *, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun b(modifier: Modifier?, avatar: io.intercom.android.sdk.models.Avatar?, title: String?, subtitle: String?, onClose: Function0<*>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
