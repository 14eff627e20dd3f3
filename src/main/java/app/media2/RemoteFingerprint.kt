/*
 * Holds an owner, a fingerprint, and channel rows referenced weakly.
 */
package app.media2

import java.lang.ref.WeakReference

internal data class RemoteFingerprint(
    val owner: String,
    val rows: WeakReference<List<Channel>>,
    val fingerprint: String,
)
