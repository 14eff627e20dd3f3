// Stand-in for the Intercom SDK's push-notification banner under the name the app's merged lambda
// calls (the SDK is not on the build's classpath): BannerComposable's other kind restarts it. Like
// AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.runtime.Composer

object PushNotificationsBannerKt {
    @JvmStatic
    fun recomposeBanner(onEnable: Function0<*>?, onDismiss: Function0<*>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
