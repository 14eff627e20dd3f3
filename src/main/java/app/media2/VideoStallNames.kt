package app.media2

/** Why monitorVideoStall gives up on a player's video (its breadcrumb's `video.failure`). */
enum class VideoFailure { UnsupportedVideo, Ended, Buffering, NoPicture, FrozenPicture }

/**
 * What monitorVideoStall keeps between its polls of one player: the last poll's time, how long it
 * has been buffering, playing without a picture or with a frozen one, the last rendered frame count
 * and position, and whether a failure was reported. No file sets [hasRenderedFrame] (whether the
 * player has drawn a frame) yet.
 */
class StallTracker {
    var reported = false
    var lastTickAt: Long? = null
    var buffering = false
    var bufferingMs = 0L
    var wasPlaying = false
    var hasRenderedFrame = false
    var noPictureMs = 0L
    var frozenMs = 0L
    var lastRenderedFrames: Int? = null
    var lastPosition: Long? = null
}
