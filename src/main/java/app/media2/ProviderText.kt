/*
 * Pairs fetched text with the URL it was finally served from.
 */
package app.media2

data class ProviderText(val text: String, val finalUrl: String)
