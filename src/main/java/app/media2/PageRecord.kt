/*
 * One page result: the requested cursor, the following cursor if any, and its row count.
 */
package app.media2

data class PageRecord(val requestCursor: String, val nextCursor: String?, val rowCount: Int)
