// Stand-in for the Intercom SDK's configurable theme under the name R8 gave it in the app (the SDK
// is not on the build's classpath): RouterLambda's kind 12 restarts it. Like IntercomThemeKt.b, it
// draws nothing.
package io.intercom.android.sdk.m5

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.identity.AppConfig

object ConfigurableIntercomThemeKt {
    @JvmStatic
    fun a(config: AppConfig?, content: Function2<*, *, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
