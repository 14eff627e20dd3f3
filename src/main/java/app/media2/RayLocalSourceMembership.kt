/*
 * Links one source id to the address keys that belong to it.
 */
package app.media2

data class RayLocalSourceMembership(
    val sourceId: String,
    val addressKeys: List<String>
)
