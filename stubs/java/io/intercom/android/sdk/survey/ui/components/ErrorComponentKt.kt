// Stand-in for the Intercom SDK's ErrorComponentKt under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kind 23 returns what it gives. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.survey.ui.components

object ErrorComponentKt {
    @JvmStatic
    fun d(): Any = Unit

    /** ComposeLambda4's kind 8 restarts the survey's error composable; like AvatarIconKt.c it draws nothing. */
    @JvmStatic
    fun a(state: Any?, modifier: Any?, changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, flags: Int): Any = Unit
}
