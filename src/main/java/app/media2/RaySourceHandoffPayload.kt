/*
 * Carries a source's type and name plus optional connection fields, each defaulting to null, so a
 * caller sets only the ones it uses.
 */
package app.media2

data class RaySourceHandoffPayload(
    val type: String,
    val name: String,
    val streamUrl: String? = null,
    val sourceUrl: String? = null,
    val guideUrl: String? = null,
    val content: String? = null,
    val serverUrl: String? = null,
    val username: String? = null,
    val password: String? = null,
    val portalUrl: String? = null,
    val macAddress: String? = null,
)
