package app.media2

/** [Mp4BoxParser] names the per-track state of TrackInfo.kt's [Track] TrackInfo, and its id trackId. */
typealias TrackInfo = Track

var Track.trackId: Int?
    get() = id
    set(value) {
        id = value
    }
