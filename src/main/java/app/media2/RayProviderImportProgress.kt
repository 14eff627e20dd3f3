/*
 * Import progress by section, with a total that may be unknown (null).
 */
package app.media2

data class RayProviderImportProgress(
     val section: String,
      val imported: Int,
       val sectionImported: Int,
    val sectionTotal: Int?,
    val categories: Int,
)
