// Stand-in for the Intercom SDK's theme composable under the name R8 gave it in the app (the SDK is
// not on the build's classpath): ComposableWrapper's kind 8 restarts it (colours, typography,
// shapes and content). Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.ui.theme

import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composer

object IntercomThemeKt {
    @JvmStatic
    fun b(colors: IntercomColors?, typography: IntercomTypography?, shapes: Shapes?, content: Function2<*, *, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
