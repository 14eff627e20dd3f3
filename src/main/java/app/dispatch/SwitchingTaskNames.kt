package app.dispatch

import android.app.Activity
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.media2.hiddenCall
import com.google.common.util.concurrent.ListenableFuture
import io.sentry.android.core.ActivityFramesTracker

/*
 * The names SwitchingTask's kinds call that no file holds: the app's byte sink, the later Sentry's
 * report markers (Sentry 8.12 writes only the ANR one, inline), and R8's lambda holders.
 */

/**
 * Where SwitchingTask's capped reader (kind read) copies each chunk it reads (Reading: an app type told
 * by its one call, write(buffer, offset, count), as OutputStream's).
 */
fun interface ByteSink {
    fun write(buffer: ByteArray, offset: Int, count: Int)
}

/**
 * A later Sentry's last-report marker that AndroidEnvelopeCache writes after a report (Reading: kind 8
 * reads [d] for the marker's kind, [b] for its name in the log and [c] for its file in the cache dir).
 */
class ReportMarker(@JvmField val d: MarkerKind, @JvmField val b: String, @JvmField val c: String)

/** Reading: the kind of a [ReportMarker]; 26 is the ANR marker, whose hint is AnrV2Integration's. */
class MarkerKind(@JvmField val U: Int)

/**
 * A later Sentry's hint for a native crash report read from a tombstone (Reading: kind 8 reads only
 * its timestamp [X], as it reads AnrV2Hint's for the ANR marker).
 */
class TombstoneHint(@JvmField val X: Long?)

/**
 * ActivityFramesTracker's setMetrics runnable (Reading: R8's b_2 kind 1, its private
 * lambda$setMetrics$1, which takes the activity off the frame metrics aggregator).
 */
class FrameTrackerRemoval(private val tracker: ActivityFramesTracker, private val activity: Activity) : Runnable {
    override fun run() {
        hiddenCall(ActivityFramesTracker::class.java, tracker, "lambda\$setMetrics\$1", activity)
    }
}

/** Reading: R8's h0_2 kind 2, the completer's cancellation listener: cancelling the result cancels [future]. */
class FutureCancellation(private val future: ListenableFuture<*>) : Runnable {
    override fun run() {
        future.cancel(true)
    }
}

/** Reading: R8's y0_2, the callback that passes [future]'s outcome on to the completer. */
class CompleterCallback(private val completer: CallbackToFutureAdapter.Completer<Any?>) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        completer.set(result)
    }

    override fun onFailure(t: Throwable) {
        completer.setException(t)
    }
}
