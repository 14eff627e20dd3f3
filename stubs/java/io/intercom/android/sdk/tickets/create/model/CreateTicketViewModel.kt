// Stand-in for the Intercom SDK's ticket form view model, its form state types only (the SDK is not
// served): ComposableContent kind 11 casts its held value to the form's content state. They hold
// nothing.
package io.intercom.android.sdk.tickets.create.model

class CreateTicketViewModel {
    sealed class CreateTicketFormUiState {
        class Content : CreateTicketFormUiState()
    }
}
