// Stand-in for the Intercom SDK's HelpCenterSearchTopBarKt under the name R8 gave its member in the
// app (the SDK is not on the build's classpath): ComposableAdapter's kind 11 restarts it. Like
// FooterNoticeKt's previews, it draws nothing.
package io.intercom.android.sdk.helpcenter.search

import androidx.compose.runtime.Composer

object HelpCenterSearchTopBarKt {
    @JvmStatic
    fun b(onBack: Function0<*>, onQueryChange: Function1<*, *>, onClear: Function1<*, *>, changed: Int, composer: Composer, flags: Int): Any = Unit
}
