// Stand-in for the Intercom SDK's InboxEmptyScreenKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 4 restarts it. It draws nothing.
package io.intercom.android.sdk.m5.inbox.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.models.EmptyState

object InboxEmptyScreenKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(state: EmptyState, flag: Boolean, onClick: Function0<*>, modifier: Modifier, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
