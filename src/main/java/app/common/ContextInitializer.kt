package app.common

import android.content.Context
import app.media2.RayStore

/**
 * R8's merged initializers over the app's context, as StudioSessionCache makes its lazies:
 * kind 5 is the app's store (the account signed in and its session). Kind 6's body is in no file;
 * its lazy is handed on to StudioDubbingCoroutine, which never reads it.
 */
class ContextInitializer(private val context: Context, private val kind: Int) : () -> RayStore {
    override fun invoke(): RayStore = when (kind) {
        5 -> RayStore(context)
        else -> throw UnsupportedOperationException("ContextInitializer kind $kind")
    }
}
