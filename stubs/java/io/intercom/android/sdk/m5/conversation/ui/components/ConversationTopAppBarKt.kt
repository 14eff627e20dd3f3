// Stand-in for the Intercom SDK's conversation top bar under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 2 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object ConversationTopAppBarKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun d(state: io.intercom.android.sdk.m5.conversation.states.TopAppBarUiState, onBack: () -> Any?, onTitle: () -> Any?, onMenu: () -> Any?, onMenuItem: (Any?) -> Any?, onAction: (Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
