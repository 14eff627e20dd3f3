// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): ScreenComposable2's
// default kind casts its captured value to the button's style. It holds nothing.
package io.intercom.android.sdk.ui.component

class IntercomButton {
    class Style
}
