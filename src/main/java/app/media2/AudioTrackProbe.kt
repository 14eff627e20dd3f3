package app.media2

/** Why no audio could be taken from a video: the message shown and the reason reported. */
enum class AudioTrackProbe(val message: String, val missingReason: String) {
    NoAudioTrack("This video does not contain an audio track.", "no_audio_track"),
    MissingAudioFormat("The video audio format is not supported.", "missing_audio_format"),
    NoAudioSamples("This video's audio track contains no audio.", "no_audio_samples"),
}
