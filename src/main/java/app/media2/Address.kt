/*
 * Holds a kind label, a timescale and offset, and an optional timeline XML element.
 */
package app.media2

internal data class Address(
    val kind: String,
    val timescale: Long,
    val offset: Long,
    val timeline: XmlElement?,
)
