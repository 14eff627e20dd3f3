package app.media2

import app.media2.Track as Mp4Track

/** MP4 track paired with its residual offset in microseconds. */
internal data class EditedMp4Track(val track: Mp4Track, val residualOffsetUs: Long) {
    /**
     * The label carries the Ray prefix, so it differs from the class name.
     */
    override fun toString(): String = "RayEditedMp4Track(track=$track, residualOffsetUs=$residualOffsetUs)"
}
