// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (the served SDK
// keeps its lambdas private): DelegatingAction's kind 17 calls it. Like the SDK's click lambda, it
// runs the action it is handed.
package io.intercom.android.sdk.m5.home.ui.header

object HomeHeaderKt {
    @JvmStatic
    fun b(action: () -> Unit): Any {
        action()
        return Unit
    }
}
