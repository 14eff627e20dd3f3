/*
 * Wraps one call to GestureHandler.checkDeletion, with the coroutine context, repository, session,
 * channel source and reference captured at construction, as a no-argument function that can be
 * stored and run later.
 */
package app.media2

import app.gesture.GestureHandler
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class CheckDeletionTask(
    val context: CoroutineContext,
    val repository: RayAndroidRepository,
    val session: RayActivationSession,
    val channelSource: RayChannelSource,
    val ref: Ref.ObjectRef<Any>
) : () -> Unit {
    override fun invoke() {
        GestureHandler.checkDeletion(
            context,
            repository,
            session,
            channelSource,
            ref
        )
    }
}
