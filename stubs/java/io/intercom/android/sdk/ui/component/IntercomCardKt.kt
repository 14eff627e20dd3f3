// Stand-in for the Intercom SDK's card (the SDK is not on the build's classpath):
// ComposableLambdaWrapper's default kind restarts it. Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.ui.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object IntercomCardKt {
    @JvmStatic
    fun a(onClick: Function0<*>?, modifier: Modifier?, enabled: Boolean, style: IntercomCardStyle.Style?, interaction: MutableInteractionSource?, content: Function3<*, *, *, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
