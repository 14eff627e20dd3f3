/*
 * Holds an audio result's location and target language, with a custom string form.
 */
package app.media2

data class AudioResult(
    val location: String,
    val targetLanguage: String,
) {
    override fun toString(): String =
        "RayLinguaAudioResult(location=$location, targetLanguage=$targetLanguage)"
}
