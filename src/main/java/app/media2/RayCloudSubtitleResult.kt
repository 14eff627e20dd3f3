/*
 * Carries one cloud subtitle job's identifiers, languages, quality labels, retry count, cues and
 * SRT file.
 */
package app.media2

import java.io.File

internal data class RayCloudSubtitleResult(
    val contentId: String,
    val jobId: String,
    val language: String,
    val sourceLanguage: String,
    val quality: String,
    val coverage: String,
    val retryGeneration: Int,
    val cues: List<SubtitleCue>,
    val srtFile: File
)
