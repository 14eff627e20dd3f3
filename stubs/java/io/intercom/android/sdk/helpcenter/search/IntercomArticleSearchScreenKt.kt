// Stand-in for the Intercom SDK's IntercomArticleSearchScreenKt under the name R8 gave its member in
// the app (the SDK is not on the build's classpath): ComposableAdapter's kind 12 restarts it. It
// draws nothing.
package io.intercom.android.sdk.helpcenter.search

import androidx.compose.runtime.Composer

object IntercomArticleSearchScreenKt {
    @JvmStatic
    fun a(state: ArticleSearchState, onBack: Function0<*>, onArticleClick: Function1<*, *>, changed: Int, composer: Composer, flags: Int): Any = Unit
}
