package app.media2

import java.io.IOException

/** The audio track a user chose is gone or cannot be told apart; details name the reason. */
class AudioTrackUnavailableException @JvmOverloads constructor(
    message: String,
    val details: Map<String, Any?> = emptyMap(),
) : IOException(message)
