/*
 * Packs either of two coroutine bodies into one class, and kind chooses which one invoke runs.
 * Each secondary constructor fixes kind and spreads its arguments over the untyped first..fourth
 * slots plus flag. invoke casts the slots back, so the type each slot holds depends entirely on
 * kind.
 */
package app.media2

import android.media.MediaDataSource
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * Two coroutine bodies sharing one class: kind 0 switches playback to double speed after a
 * 450 ms hold, kind 1 runs a [TransferResume] inside its own coroutine scope.
 */
class SpeedBoostTask private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val first: Any,
    private val onMessage: (String) -> Unit,
    private val second: Any,
    private val third: Any,
    private val fourth: Any
) {
    /**
     * Slot mapping for kind 0: flag=cancelled, first=released, second=handled, third=boosted,
     * fourth=player.
     */
    constructor(
        cancelled: Boolean,
        released: Ref.BooleanRef,
        handled: Ref.BooleanRef,
        player: ExoPlayer,
        boosted: Ref.BooleanRef,
        onMessage: (String) -> Unit
    ) : this(0, cancelled, released, onMessage, handled, boosted, player)

    /**
     * Slot mapping for kind 1: first=item, second=callback, third=source, fourth=block.
     */
    constructor(
        item: TransferItem,
        onMessage: (String) -> Unit,
        callback: (Any?) -> Unit,
        source: MediaDataSource,
        flag: Boolean,
        block: suspend (Any?, Any?) -> Unit
    ) : this(1, flag, item, onMessage, callback, source, block)

    suspend operator fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            delay(450L)
            // The refs are shared mutable objects, so anything that sets released or handled
            // during the hold blocks the boost. If the coroutine is cancelled, delay throws first
            // and nothing runs.
            if (!flag && !(first as Ref.BooleanRef).element && !(second as Ref.BooleanRef).element) {
                val p = fourth as ExoPlayer
                val parameters = p.playbackParameters
                // Only the speed changes and the current pitch is kept, e.g. pitch 1.0 stays 1.0
                // at speed 2.0.
                p.playbackParameters = PlaybackParameters(2.0f, parameters.pitch)
                val boosted = third as Ref.BooleanRef
                // Records that the boost happened so the ref's owner can tell.
                boosted.element = true
                onMessage("2\u00d7 speed")
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            val task = TransferResume(
                first as TransferItem,
                onMessage,
                second as (Any?) -> Unit,
                third as MediaDataSource,
                flag,
                fourth as suspend (Any?, Any?) -> Unit
            )
            // coroutineScope suspends until every child the task launches has finished, so invoke
            // returns only after the whole transfer body is done.
            coroutineScope { task(this) }
        }
    }
}
