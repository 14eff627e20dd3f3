// Stand-in for the Intercom SDK's team presence button under the name R8 gave it in the app (the SDK
// keeps it private): TeamPresenceWrapper's kind 1 restarts it. Its body is the SDK's, which the app
// does not hold; the stand-in draws nothing and gives Unit.
package io.intercom.android.sdk.m5.helpcenter.ui.components

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.helpcenter.articles.ArticleViewState

/** The button's look (the SDK's enum of styles). */
enum class TeamPresenceButtonStyle { Filled, Outlined }

object TeamPresenceComponentKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun h(state: ArticleViewState.TeamPresenceState, enabled: Boolean, style: TeamPresenceButtonStyle, changed: Int, changed1: Int, composer: Composer, flags: Int): Any = Unit
}
