// Stand-in for the Intercom SDK's article view state, as far as TeamPresenceWrapper's kind 1 names it
// (the SDK is not on the build's classpath): the team presence shown under an article.
package io.intercom.android.sdk.helpcenter.articles

class ArticleViewState {
    class TeamPresenceState
}
