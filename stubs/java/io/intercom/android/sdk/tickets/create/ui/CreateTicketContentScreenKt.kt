// Stand-in for the Intercom SDK's ticket form under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 11 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.tickets.create.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object CreateTicketContentScreenKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun c(modifier: Modifier, state: io.intercom.android.sdk.tickets.create.model.CreateTicketViewModel.CreateTicketFormUiState.Content, onCreate: () -> Any?, onCancel: () -> Any?, onAnswer: (Any?) -> Any?, onAction: (Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit

    /** The ticket form's restart under its other R8 name (ScreenContentWrapper kind 1); draws nothing. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(state: io.intercom.android.sdk.tickets.create.model.CreateTicketViewModel.CreateTicketFormUiState, onCreate: () -> Any?, onCancel: () -> Any?, onBack: () -> Any?, onAnswer: (Any?) -> Any?, onAction: (Any?) -> Any?, changed: Int, composer: Composer, force: Int): Any = Unit
}
