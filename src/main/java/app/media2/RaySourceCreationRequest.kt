/*
 * Checks a source creation request against length rules and serializes the optional name and the
 * payload, under the route's key, as UTF-8 JSON; toKey hashes the route name and that JSON joined
 * by a NUL character.
 */
package app.media2

import org.json.JSONObject

internal data class RaySourceCreationRequest(
    val route: ErrorStatus,
    val name: String?,
    val privatePayload: String,
) {

    fun toPayloadBytes(): ByteArray {
        if (name != null && (name.isBlank() || name.length > 200)) RequestValidation.fail()
        if (privatePayload.isBlank()) RequestValidation.fail()
        // Only PlaylistUpload payloads skip the 8 to 2048 character range; every check calls
        // RequestValidation.fail() when it does not hold.
        if (route != ErrorStatus.PlaylistUpload && privatePayload.length !in 8..2048) RequestValidation.fail()
        return JSONObject().apply {
            name?.let { put("name", it) }
            put(route.payloadKey, privatePayload)
        }.toString()
            .toByteArray(Charsets.UTF_8)
            .also { if (it.size > 8 * 1024 * 1024) RequestValidation.fail() }
    }

    fun toKey(): String = HashUtils.hash("${route.name}\u0000${toPayloadBytes().toString(Charsets.UTF_8)}")

    // The payload itself is never printed
    override fun toString(): String = "RaySourceCreationRequest(route=${route.name}, privatePayload=true)"
}
