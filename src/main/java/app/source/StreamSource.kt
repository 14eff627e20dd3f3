package app.source

/** A live stream source that takes the synced clock's offset and then refreshes its manifest. */
interface StreamSource {
    var clockOffsetMs: Long
    fun refresh(scheduleRefresh: Boolean)
}
