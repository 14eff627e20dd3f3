// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): the messenger
// card's web view. app.media2.LambdaDispatcher kind 8 hands it an event through its R8-named static
// `a`; the stand-in shows no card, so the event goes nowhere.
package io.intercom.android.sdk.blocks.messengercard

import io.intercom.android.sdk.m5.data.IntercomEvent

class CardWebView {
    companion object {
        @JvmStatic
        fun a(view: CardWebView, event: IntercomEvent): Any = Unit
    }
}
