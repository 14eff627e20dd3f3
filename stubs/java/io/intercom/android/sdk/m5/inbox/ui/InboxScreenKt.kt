// Stand-in for the Intercom SDK's inbox screen (the SDK is not on the build's classpath): ScreenComposable2's
// kind 7 restarts it. Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.inbox.ui

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.m5.inbox.InboxViewModel

object InboxScreenKt {
    @JvmStatic
    fun c(viewModel: InboxViewModel?, onFirst: Function0<*>?, onSecond: Function0<*>?, onThird: Function0<*>?, onItem: Function1<*, *>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
