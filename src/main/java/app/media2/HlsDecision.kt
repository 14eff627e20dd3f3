/*
 * Pairs a chosen stream type with an optional child string, null by default.
 */
package app.media2

internal data class HlsDecision(val kind: StreamType, val child: String? = null)
