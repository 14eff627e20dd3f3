package app.subtitle

/** Told of a load's failure (SubtitleTrackHolder's kind that records an offset into a Sink). */
interface Releasable {
    fun onError(error: Exception)
}

/** Where a failed load leaves its value: [payload] holds it (an AtomicLong). */
class Sink(@JvmField val payload: Any?)
