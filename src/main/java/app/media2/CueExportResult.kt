/*
 * Carries the outcome of a cue export: the written file, the cue count, the optional audio key and
 * target language, and the save time.
 */
package app.media2

import java.io.File

data class CueExportResult(
    val file: File,
    val cueCount: Int,
    val audioKey: String?,
    val targetLanguage: String?,
    val savedAt: Long
) {
    // Printed under the short name "Result".
    override fun toString(): String =
        "Result(file=$file, cueCount=$cueCount, audioKey=$audioKey, targetLanguage=$targetLanguage, savedAt=$savedAt)"
}
