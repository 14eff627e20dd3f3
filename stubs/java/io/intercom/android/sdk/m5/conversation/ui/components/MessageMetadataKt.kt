// Stand-in for the Intercom SDK's message metadata row (the SDK is not on the build's classpath): ScreenComposable2's
// kind 5 restarts it. Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object MessageMetadataKt {
    @JvmStatic
    fun c(items: List<*>?, text: String?, modifier: Modifier?, secondaryText: String?, time: Long?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
