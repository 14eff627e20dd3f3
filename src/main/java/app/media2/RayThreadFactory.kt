/*
 * Gives each executor's threads a fixed name chosen by a kind code. Kinds 0 to 4 get daemon
 * threads, and kind 5 and any other kind get plain threads.
 */
package app.media2

import java.util.concurrent.ThreadFactory

internal class RayThreadFactory(private val kind: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        when (kind) {
            0 -> {
                val t = Thread(runnable, "ray-recording-disk")
                // A daemon thread does not keep the JVM running when other threads have finished.
                t.isDaemon = true
                return t
            }
            1 -> {
                // Each content-read thread increments the shared counter, so each one gets a
                // distinct numeric suffix.
                val t = Thread(runnable, "ray-content-read-${RayContentStream.instanceCount.incrementAndGet()}")
                t.isDaemon = true
                return t
            }
            2 -> {
                val t = Thread(runnable, "ray-live-disk-cleanup")
                t.isDaemon = true
                return t
            }
            3 -> {
                val t = Thread(runnable, "ray-playback-http-deadline")
                t.isDaemon = true
                return t
            }
            4 -> {
                val t = Thread(runnable, "ray-ui-exit-context")
                t.isDaemon = true
                return t
            }
            // Kind 5 and the else branch do not set isDaemon, so their threads take daemon status
            // from the thread that creates them.
            5 -> return Thread(runnable, "ExoPlayer:AudioTrackReleaseThread")
            else -> return Thread(runnable, "heartbeat-information-executor")
        }
    }
}
