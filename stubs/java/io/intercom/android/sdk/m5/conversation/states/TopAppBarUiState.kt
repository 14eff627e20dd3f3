// Stand-in for a type of the Intercom SDK (the SDK is not served): ComposableContent kind 2 casts its
// held value to the conversation's top bar state. It holds nothing.
package io.intercom.android.sdk.m5.conversation.states

class TopAppBarUiState
