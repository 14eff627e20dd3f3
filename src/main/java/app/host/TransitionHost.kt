package app.host

/** What a fade (SubtitleTrackLoader variant 3) is drawn on: it takes each frame's opacity. */
fun interface TransitionHost {
    fun onOpacity(opacity: Float)
}
