/*
 * Holds one language's fields and turns them into a RayLanguage entity.
 */
package app.media2

data class RayCinemaLanguage(
    val id: String,
    val baseCode: String?,
    val localeCode: String,
    val name: String,
    val nativeName: String,
    val flagUrl: String?,
    val aliases: List<String>?,
    val transcribeOnly: Boolean?,
) {
    /**
     * A null baseCode becomes an empty string; aliases and transcribeOnly are not carried over.
     */
    fun toEntity(): RayLanguage = RayLanguage(baseCode.orEmpty(), localeCode, name, nativeName, flagUrl, id)
}
