/*
 * Immutable title, asset and component strings with data-class equality and copy.
 */
package app.media2

data class RayNoticeDocument(
    val title: String,
    val asset: String,
    val component: String,
)
