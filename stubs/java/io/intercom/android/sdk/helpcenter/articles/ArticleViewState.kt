// Stand-in for the Intercom SDK's article view state, as far as TeamPresenceWrapper's kind 1 and ScreenComposable2's kind 2 name it
// (the SDK is not on the build's classpath): the team presence shown under an article.
package io.intercom.android.sdk.helpcenter.articles

class ArticleViewState {
    class TeamPresenceState

    /** The article's reactions (ScreenComposable2 kind 2 casts to it). */
    class ReactionState
}
