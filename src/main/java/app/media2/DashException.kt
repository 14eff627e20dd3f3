package app.media2

import java.io.IOException

/**
 * A DASH source that can't be used to prepare audio: its manifest or segments are missing,
 * invalid or don't cover the video. The message is shown to the user; [code] is 0 for every
 * failure the app raises.
 */
open class DashException(message: String, val code: Int) : IOException(message)
