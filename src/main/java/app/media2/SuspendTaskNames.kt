package app.media2

// Names that app/ray/tasks/SuspendTaskLambda.kt's tasks use and no other file declares.

/**
 * Whether a media file has an audio track (SuspendTaskLambda kind 3's probe); Checking while the
 * probe runs (PinFlowAction's upload step waits on it, a reading).
 */
enum class AudioPresence { Unknown, Present, Absent, Checking }

/** The device's volume output (kind 8): VolumeController2 reads its volume state. */
typealias AudioOutput2 = VolumeController2

/** A subtitle track's lines as kind 6 lists them for the TV transcript (nothing builds one yet). */
class SubtitleTrackSource(val options: Options) {
    class Options(val subtitles: List<Line>)

    class Line(val startTime: Long, val text: String, val endTime: Long?)
}
