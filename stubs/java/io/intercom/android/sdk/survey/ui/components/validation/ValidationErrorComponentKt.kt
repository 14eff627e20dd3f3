// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComponentRenderer's kind 5 restarts it. Like AvatarIconKt.c,
// it draws nothing.
package io.intercom.android.sdk.survey.ui.components.validation

import androidx.compose.runtime.Composer

object ValidationErrorComponentKt {
    @JvmStatic
    fun a(first: Any?, second: Any?, third: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
