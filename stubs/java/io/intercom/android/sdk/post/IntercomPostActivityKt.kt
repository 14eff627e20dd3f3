// Stand-in for a composable of the Intercom SDK's post screen under the name R8 gave it in the app
// (the SDK is not on the build's classpath): RouterLambda's kind 18 restarts it. Like
// AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.post

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object IntercomPostActivityKt {
    @JvmStatic
    fun a(modifier: Modifier?, content: Function3<*, *, *, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
