/*
 * Converts an image request model into the form Coil loads next, with modelHint fixed per instance
 * choosing the conversion. A null result tells Coil this mapper does not apply, and a model of the
 * wrong type fails its cast.
 */
package app.resources

import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import coil.map.Mapper
import coil.request.Options
import okhttp3.HttpUrl
import java.io.File
import java.nio.ByteBuffer

/**
 * modelHint picks the conversion: 0 byte array, 1 file Uri, 2 web address, 3 resource id, 4
 * android.resource Uri, anything else a string (Coil's mappers).
 */
internal class UriModelLoader(
    val modelHint: Int
) : Mapper<Any, Any> {
    /**
     * Case 4 can throw NameNotFoundException when the Uri names a package that is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun map(model: Any, options: Options): Any? {
        when (modelHint) {
            0 -> {
                val byteArray = model as ByteArray
                return ByteBuffer.wrap(byteArray)
            }
            1 -> {
                val uri = model as Uri

                // An asset Uri (file:///android_asset/...) is left to the asset fetcher.
                if (uri.scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset") return null
                // Only file Uris and Uris with no scheme go on. The path must be absolute and have
                // at least one segment, so "/" alone gives null.
                if (uri.scheme != "file" && uri.scheme != null) return null
                if (!(uri.path ?: "").startsWith('/')) return null

                val firstPathSegment = uri.pathSegments.firstOrNull()
                if (firstPathSegment == null) return null

                if (uri.scheme != "file") return File(uri.toString())
                return File(uri.path ?: return null)
            }
            2 -> {
                val webAddress = model as HttpUrl

                return webAddress.toString()
            }
            3 -> {
                val resourceId = (model as Number).toInt()
                val ctx = options.context

                try {
                    // An id with no entry throws NotFoundException, and either way the model is
                    // left unmapped.
                    if (ctx.resources.getResourceEntryName(resourceId) == null) return null
                } catch (_: Resources.NotFoundException) {
                    return null
                }
                return Uri.parse("android.resource://" + ctx.packageName + "/" + resourceId)
            }
            4 -> {
                val uri = model as Uri

                if (uri.scheme != "android.resource") return null

                val authority = uri.authority ?: return null
                if (authority.isBlank()) return null

                if (uri.pathSegments.size != 2) return null

                val authority1 = uri.authority ?: ""
                val resources = options.context.packageManager.getResourcesForApplication(authority1)
                val pathSegments = uri.pathSegments
                val id = resources.getIdentifier(pathSegments[1], pathSegments[0], authority1)

                // A name that does not resolve throws IllegalStateException with the Uri in its
                // message.
                if (id == 0) check(false) { "Invalid android.resource URI: $uri" }
                return Uri.parse("android.resource://$authority1/$id")
            }
            else -> {
                val string = model as String
                return Uri.parse(string)
            }
        }
    }
}
