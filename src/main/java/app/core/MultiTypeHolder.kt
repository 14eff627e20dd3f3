package app.core

import app.media2.RayStore
import app.media2.RequestIdentity
import app.media2.SyncUtils
import app.media2.guestKey

/**
 * R8's merged holder of three captures and a flag. Kind 9 (StudioSessionCache's) is the Studio
 * queue's identity: the identity [third] while the store's ([second], lazy) signed-in account is
 * still the user [first] with that session; null once another account or none is signed in.
 */
class MultiTypeHolder(
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> RequestIdentity? {
    override fun invoke(): RequestIdentity? = when (kind) {
        9 -> {
            val store = (second as Lazy<*>).value as RayStore
            (third as RequestIdentity?)?.takeIf { SyncUtils.guestKey(store.current()) == first && it.isIdentityValid() }
        }
        else -> throw UnsupportedOperationException("MultiTypeHolder kind $kind")
    }
}
