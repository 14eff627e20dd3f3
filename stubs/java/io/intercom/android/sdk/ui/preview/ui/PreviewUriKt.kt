// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeLambda4's kind default restarts g, ScreenLambda3's kind 8
// restarts i. Like AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.ui.preview.ui

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

object PreviewUriKt {
    @JvmStatic
    fun g(first: Any?, second: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun i(modifier: Modifier, uri: Uri, flag: Boolean, scale: ContentScale, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
