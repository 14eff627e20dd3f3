/*
 * An IOException for a media container from which audio could not be extracted. Its message is a
 * user-facing sentence picked from the failure facts. Its attributes map carries normalized fields
 * for error reporting.
 */
package app.media2

import java.io.IOException

class MediaContainerException(
    errorKind: ContainerState,
    parserName: String,
    readPosition: Long,
    sourceBytes: Long,
    decodedFrames: Long,
    failure: FailureInfo,
) : IOException(
    when {
        /**
         * Checks run top to bottom, so Incomplete wins even when frames were decoded or the parser
         * is TsExtractor.
         */
        errorKind == ContainerState.Incomplete ->
            "The video source returned incomplete media. Reopen it and try again."

        /**
         * Any decoded frame selects the partial-read message before the parser-specific one is
         * considered.
         */
        decodedFrames > 0L ->
            "Ray could not read the rest of this video's audio. Reopen it or try another copy."

        parserName == "TsExtractor" ->
            "Ray could not read this video stream. Reopen it and try again."

        else -> "Ray could not extract an audio track from this video."
    }
) {
    // Values are normalized for reporting. Read position and decoded frames are floored at 0 and
    // source bytes at -1, so a read position of -5 is reported as 0. Unknown parser names become
    // "other". error.code has two values only: every kind other than Incomplete counts as a parser
    // rejection.
    val attributes: Map<String, Any?> = mapOf(
        "error.source" to "media_container",
        "error.code" to if (errorKind == ContainerState.Incomplete) {
            "FINITE_CONTAINER_TRUNCATED"
        } else {
            "FINITE_CONTAINER_PARSER_REJECTED"
        },
        "media.container.parser" to when (parserName) {
            "Mp4Extractor" -> "mp4"
            "FragmentedMp4Extractor" -> "fragmented_mp4"
            "MatroskaExtractor" -> "matroska"
            "TsExtractor" -> "mpeg_ts"
            "AdtsExtractor" -> "aac"
            "Ac3Extractor" -> "ac3"
            "FlacExtractor" -> "flac"
            "OggExtractor" -> "ogg"
            "WavExtractor" -> "wav"
            "Mp3Extractor" -> "mp3"
            else -> "other"
        },
        "media.container.read_position" to readPosition.coerceAtLeast(0L),
        "media.container.source_bytes" to sourceBytes.coerceAtLeast(-1L),
        "media.container.decoded_frames" to decodedFrames.coerceAtLeast(0L),
        "media.container.failure_kind" to failure.kind,
    )
}
