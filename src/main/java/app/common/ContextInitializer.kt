package app.common

import android.content.Context
import app.media2.RayStore
import app.media2.SubtitleCache

/**
 * R8's merged initializers over the app's context, as StudioSessionCache makes its lazies:
 * kind 5 is the app's store (the account signed in and its session), kind 6 the subtitle store
 * that StudioDubbingCoroutine hands to SubtitleSaveCollector to save each finished job.
 */
class ContextInitializer(private val context: Context, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        5 -> RayStore(context)
        6 -> SubtitleCache(context)
        else -> throw UnsupportedOperationException("ContextInitializer kind $kind")
    }
}
