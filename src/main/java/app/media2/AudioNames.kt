package app.media2

// Names under which callers know classes of the audio extraction.

/** The extractor output whose video sample times CueTimestampSink records. */
typealias PacketSource = ExtractorOutputTrack

/** An audio track offered to BillingUtils.selectAudioTrack. */
typealias AudioTrackCandidate = RayAudioTrackCandidate

/** A decoded buffer's start time, as AudioExtractor reads it. */
val PcmSlice.timeUs: Long get() = presentationTimeUs

/** The first frame of a decoded buffer that is kept. */
val PcmSlice.offsetFrames: Int get() = firstFrame
