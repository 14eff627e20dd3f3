// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 12
// casts its value to the search result's article row. It holds nothing.
package io.intercom.android.sdk.helpcenter.search

class ArticleSearchResultRow {
    class ArticleResultRow
}
