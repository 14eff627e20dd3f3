/*
 * Pairs an external subtitle URI with its display title.
 */
package app.media2

data class RayExternalSubtitle(
  val uri: String,
  val title: String,
)
