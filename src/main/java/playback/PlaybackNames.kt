package playback

import tasks.TaskHolder

// A playback session's update and the audio access token's age, as DispatchTask kinds 14 and 16
// run them; the session's owner hands them in.

interface PlaybackSession {
    fun update()
}

interface PlaybackMonitor {
    var elapsedMs: Long
    val owner: TaskHolder
}

interface PlaybackState {
    var refreshRequested: Boolean
}
