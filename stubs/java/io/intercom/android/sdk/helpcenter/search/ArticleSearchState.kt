// Stand-in for the Intercom SDK's help center search state (the SDK is not on the build's
// classpath): the type ComposableAdapter's kind 12 hands on. Nothing in the app makes one.
package io.intercom.android.sdk.helpcenter.search

interface ArticleSearchState
