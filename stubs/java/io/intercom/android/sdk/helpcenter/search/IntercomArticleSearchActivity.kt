// Stand-in for the Intercom SDK's help center search activity (the SDK is not on the build's
// classpath): only the composable member R8 named `e`, which ComposableRenderer's kind 5 restarts.
// It draws nothing.
package io.intercom.android.sdk.helpcenter.search

import androidx.compose.runtime.Composer

class IntercomArticleSearchActivity {
    companion object {
        @JvmStatic
        fun e(activity: IntercomArticleSearchActivity, state: ArticleSearchState, onBack: Function0<*>, onArticleClick: Function1<*, *>, onSearch: Function1<*, *>, changed: Int, composer: Composer, flags: Int): Any = Unit
    }
}
