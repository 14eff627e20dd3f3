/*
 * Holds a predicate string together with its list of string arguments.
 */
package app.media2

data class SourceFilter(val predicate: String, val args: List<String>)
