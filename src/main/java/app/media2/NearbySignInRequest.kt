/*
 * Immutable record of a nearby sign-in request, with a toString that prints all four fields.
 */
package app.media2

data class NearbySignInRequest(
    val id: String,
    val deviceName: String,
    val platform: DevicePlatform,
    val code: String
) {
    override fun toString(): String =
        "RayNearbySignInRequest(id=$id, deviceName=$deviceName, platform=$platform, code=$code)"
}
