/*
 * Holds a section with an optional source id and group, compared by value.
 */
package app.media2

data class Location(val section: String, val sourceId: String?, val group: String?)
