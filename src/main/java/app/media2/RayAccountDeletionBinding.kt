/*
 * Builds a colon-joined key from its four fields and runs checkKey on it at every read.
 */
package app.media2

internal data class RayAccountDeletionBinding(val owner: String, val sourceOwner: String, val epoch: String, val cacheMarker: String) {
    val key: String
        get() {
            val value = "$owner:$sourceOwner:$epoch:$cacheMarker"
            checkKey(value)
            return value
        }
}
