// Stand-in for the Intercom SDK's button (the SDK is not on the build's classpath): ScreenComposable2's
// kind default restarts it. Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.ui.component

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object IntercomButtonKt {
    @JvmStatic
    fun b(modifier: Modifier?, style: IntercomButton.Style?, text: String?, iconId: Int?, onClick: Function0<*>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
