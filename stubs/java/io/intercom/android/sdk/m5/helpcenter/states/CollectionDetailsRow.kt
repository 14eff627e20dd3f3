// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 13
// casts its value to the collection's article row. It holds nothing.
package io.intercom.android.sdk.m5.helpcenter.states

class CollectionDetailsRow {
    class ArticleRow
}
