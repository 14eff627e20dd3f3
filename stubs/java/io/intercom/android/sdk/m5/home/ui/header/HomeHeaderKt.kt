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

    /** StateSetterLambda kind 27: the header's flag, stored in its state (null left as it is). */
    @JvmStatic
    fun g(state: androidx.compose.runtime.MutableState<Any?>, value: Boolean?): Any {
        if (value != null) state.value = value
        return Unit
    }

    /** StateSetterLambda kind 28: the header's second flag, stored in its state likewise. */
    @JvmStatic
    fun e(state: androidx.compose.runtime.MutableState<Any?>, value: Boolean?): Any {
        if (value != null) state.value = value
        return Unit
    }

    /** ComposeLambda4's kind 5 restarts the home header's composable; like AvatarIconKt.c it draws nothing. */
    @JvmStatic
    fun d(modifier: Any?, header: Any?, changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, flags: Int): Any = Unit
}
