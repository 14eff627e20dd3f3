// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeLambda4's kind 12 restarts it (the preview's bottom bar
// over a list of modes and their selection callback), and ComposableWrapper's kind 7 a (over the
// preview's state). Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.ui.preview.ui

import androidx.compose.runtime.Composer

object PreviewBottomBarKt {
    @JvmStatic
    fun b(modes: List<*>?, changed: Int, onModeSelected: Any?, defaults: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun a(modifier: androidx.compose.ui.Modifier?, state: io.intercom.android.sdk.ui.preview.model.PreviewUiState?, onSelect: Function1<*, *>?, onAction: Function0<*>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
