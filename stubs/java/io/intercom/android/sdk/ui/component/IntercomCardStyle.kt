// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath):
// ComposableLambdaWrapper's default kind casts its captured value to the card's style. It holds
// nothing.
package io.intercom.android.sdk.ui.component

class IntercomCardStyle {
    class Style
}
