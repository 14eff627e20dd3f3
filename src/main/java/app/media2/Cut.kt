/*
 * Holds one cut as its samples count, boundary string and pauseMs value.
 */
package app.media2

data class Cut(val samples: Int, val boundary: String, val pauseMs: Int)
