/*
 * Immutable value holding a playlist upload's name, its source as URL, text, file name or file
 * Uri, and optional flags.
 */
package app.media2

import android.net.Uri

data class RayPlaylistUploadRequest(
    val name: String,
    val playlistUrl: String?,
    val playlistText: String?,
    val fileName: String?,
    val guideUrl: String? = null,
    val providerSignInConsent: Boolean = false,
    val xtreamAccount: Boolean = false,
    val fileUri: Uri? = null,
)
