package app.media2

/**
 * What a subtitle attempt has come to so far: a stage in progress ([Transcribing]) or a finished
 * result ([CompletedSubtitleJob]). [provider] names who makes the subtitles; [stage] is set only
 * while work is in progress.
 */
interface ItemOutcome : Placeholder {
    val provider: String
        get() = "cloud"
    val stage: String?
        get() = null
}

/** The same outcome under the name the failed result ([Failed]) implements. */
typealias PlaybackResult = ItemOutcome

/** A failed subtitle attempt, under the name the screens create it by. */
typealias PlaybackFailure = Failed
