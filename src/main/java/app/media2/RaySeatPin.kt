/*
 * Groups an installation id, a label and a platform; the id is exposed as a Java field.
 */
package app.media2

data class RaySeatPin(
    @JvmField val installationId: String,
    val label: String,
    val platform: RayPlatform
)
