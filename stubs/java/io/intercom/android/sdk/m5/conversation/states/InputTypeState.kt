// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): ScreenComposable2's
// kind 4 casts its captured value to it. It holds nothing.
package io.intercom.android.sdk.m5.conversation.states

class InputTypeState
