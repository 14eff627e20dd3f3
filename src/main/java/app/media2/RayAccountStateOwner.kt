/*
 * Holds an owner and epoch pair. isValid accepts only a 64-character lowercase hex owner and a
 * canonical UUID epoch.
 */
package app.media2

import java.util.UUID
import java.util.regex.Pattern

data class RayAccountStateOwner(
    val owner: String,
    val epoch: String,
) {
    fun isValid(): Boolean =
        Pattern.compile("[a-f0-9]{64}").matcher(owner).matches() &&
            runCatching { UUID.fromString(epoch).toString() == epoch }.getOrDefault(false)
}
