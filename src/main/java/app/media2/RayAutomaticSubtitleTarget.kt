/*
 * Holds a language code and display name for an automatic subtitle target.
 */
package app.media2

data class RayAutomaticSubtitleTarget(val code: String, val name: String)
