/*
 * Validates a user-entered SMB or WebDAV server address and its sign-in fields during
 * construction. The first check that fails throws a UserFacingException with a readable message.
 * The object keeps a rebuilt directory URI that has no user info, query or fragment.
 */
package app.media2

import java.net.URI
import java.util.Locale

class NetworkConnection(address: String, val username: String, val password: String, val domain: String, val allowHttp: Boolean) {
    val uri: URI
    init {
        require(address.length <= 2048) { throw UserFacingException("The server address is too long.") }
        val parsed = try { URI(address.trim()) } catch (error: Exception) { throw UserFacingException("Enter a valid server address, such as smb://server/Movies.") }
        // Port -1 means no port was given, while 0 and out-of-range ports are rejected;
        // credentials embedded in the address are refused so they must go in the separate fields.
        require(
            parsed.scheme?.lowercase(Locale.ROOT) in listOf("smb", "https", "http") &&
            parsed.host.isNullOrBlank().not() && parsed.userInfo == null && parsed.rawQuery == null && parsed.rawFragment == null && parsed.port in -1..65535 && parsed.port != 0
        ) { throw UserFacingException("Use an SMB or WebDAV address. Enter sign-in details in the separate fields.") }
        require(parsed.scheme.equals("http", ignoreCase = true).not() || allowHttp) { throw UserFacingException("This WebDAV server uses unencrypted HTTP. Allow HTTP only on a network you trust.") }
        val path = MediaUtils.normalizePath(parsed.path.orEmpty())
        if (parsed.scheme.equals("smb", ignoreCase = true)) require(path.isBlank().not()) { throw UserFacingException("Include the shared folder name, for example smb://server/Movies.") }
        // The stored address always points at a directory, so it ends with a single slash.
        uri = URI(parsed.scheme.lowercase(Locale.ROOT), null, parsed.host, parsed.port, "/$path".trimEnd('/') + "/", null, null)
        require(username.length <= 256 && password.length <= 4096 && domain.length <= 256) { throw UserFacingException("These sign-in details are too long. Check the username and password.") }
        // A password without a username is rejected, while empty fields on both sides mean guest
        // access.
        require(username.isBlank().not() || password.isEmpty()) { throw UserFacingException("Enter a username for this password, or leave both fields empty for guest access.") }
    }
    fun isSmb(): Boolean =
        uri.scheme == "smb"
    override fun toString(): String = "RayNetworkConnection(redacted)"
}
