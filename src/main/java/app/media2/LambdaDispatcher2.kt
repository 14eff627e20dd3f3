/*
 * Maps a numeric selector to one of many small one-argument operations, so that one function type
 * can stand for byte-to-hex formatting, regex-match redaction, telemetry calls, codec lookup,
 * playlist checking, connection opening and similar steps. The caller fixes the operation when
 * constructing the object, and each invoke casts its untyped argument to the type its branch
 * expects. A wrong argument type shows up as a ClassCastException from that cast, not as a null
 * result.
 */
package app.media2

import android.media.MediaFormat
import java.io.IOException
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.text.MatchResult

/**
 * The selector is read on every call. Values 0 through 28 pick a branch, and any other value,
 * negative ones included, falls through to the map-entry expiry check.
 */
class LambdaDispatcher2(
    val selector: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(parameter: Any?): Any? {
        return when (selector) {
            0 -> {
                // Only the cast runs, so this branch just checks the type and returns Unit. Null
                // passes because the target type is nullable, while branches 9 and 14 cast to
                // non-null types and throw on null.
                parameter as PlaybackProgress?
                Unit
            }
            1 -> {
                // Returns the wrapped cause, or null when the throwable has none.
                val error = parameter as Throwable
                error.cause
            }
            2 -> {
                val fields = parameter as Map<String, Any?>
                RayTelemetry.recordInfo("Cloud subtitle upload state", fields)
            }
            3 -> {
                val exception = parameter as CloudSubtitleException
                // A 503 is not logged, while a 500 or a 404 is recorded; branch 4 below records
                // every status without this filter.
                if (!exception.statusCode.isOffline()) {
                    RayTelemetry.recordError(
                        error = exception,
                        message = "Cloud subtitle request failed",
                        attributes = exception.toLogFields(),
                    )
                }
                Unit
            }
            4 -> {
                val exception = parameter as CloudSubtitleException
                RayTelemetry.recordError(
                    error = exception,
                    message = "Cloud subtitle request failed",
                    attributes = exception.toLogFields(),
                )
            }
            // For a Byte, %02x prints the unsigned two-digit value, so 10 gives "0a" and -1 gives
            // "ff".
            5 -> String.format("%02x", parameter as Byte)
            6 -> {
                CodecFinder.findDecoder(parameter as MediaFormat)
            }
            // Same hex output as the default-locale branches, but with the formatting locale
            // pinned to Locale.US.
            7 -> String.format(Locale.US, "%02x", parameter as Byte)
            // True only for a zero-length string; " " gives false.
            8 -> (parameter as String).isEmpty()
            9 -> {
                parameter as Int
                Unit
            }
            10 -> {
                val error = parameter as SubtitleLoadException
                RayTelemetry.recordWarning(
                    "DASH subtitle track could not be loaded",
                    error.errorDetails,
                )
            }
            11 -> {
                val match = parameter as MatchResult
                // match.value is the whole matched text, not a capture group.
                Redactor.redactUrl(match.value)
            }
            12 -> {
                // Needs a pattern with at least one capture group, or groupValues[1] throws. Group
                // 1 is kept and followed by a space, so "Authorization:" becomes "Authorization:
                // [redacted]".
                val match = parameter as MatchResult
                "${match.groupValues[1]} [redacted]"
            }
            13 -> {
                // Joins with no space, so a captured "token=" becomes "token=[redacted]".
                val match = parameter as MatchResult
                "${match.groupValues[1]}[redacted]"
            }
            14 -> {
                parameter as MediaItem
                Unit
            }
            15 -> {
                // Keeps only the name and value in name=value form; cookie attributes such as path
                // and expiry are dropped.
                val cookie = parameter as HttpCookie
                "${cookie.name}=${cookie.value}"
            }
            16 -> String.format("%02x", parameter as Byte)
            17 -> {
                (parameter as com.android.billingclient.api.Purchase).purchaseToken
            }
            18 -> String.format("%02x", parameter as Byte)
            19 -> String.format("%02x", parameter as Byte)
            20 -> String.format("%02x", parameter as Byte)
            21 -> {
                val response = parameter as ProviderBytes
                val body = String(response.bytes, Charsets.UTF_8)
                // The first line must equal "#EXTM3U" exactly, so leading spaces fail the check.
                // An empty body yields one empty line and throws as well.
                if (body.lines().firstOrNull() != "#EXTM3U") {
                    throw InvalidMediaException()
                }
                ProviderText(body, response.finalUrl)
            }
            22 -> {
                val target = parameter as URL
                // openConnection does not connect yet. An https URL passes because its connection
                // subclasses HttpURLConnection, while a file: URL reaches the IOException.
                val connection = target.openConnection()
                (connection as? HttpURLConnection)
                    ?: throw IOException("The channel provider returned an unsupported connection type.")
            }
            23 -> parameter as ProviderBytes
            24 -> parameter as String
            25 -> {
                val error = parameter as Throwable
                error.cause
            }
            26 -> {
                val error = parameter as Throwable
                error.cause
            }
            27 -> {
                val reason = parameter as String
                RayTelemetry.recordWarning(
                    message = "Studio batch recovery needs attention",
                    attributes = mapOf("ray.studio.recovery_reason" to reason),
                )
            }
            28 -> {
                val device = parameter as NearbySignInDevice
                device.id
            }
            else -> {
                // Destructures the entry with component1 and component2; the key is ignored.
                val (_, mirrorSession) = parameter as Map.Entry<String, RequestState>
                // A session whose expiresAtMs equals the current time already counts as expired.
                mirrorSession.expiresAtMs <= System.currentTimeMillis()
            }
        }
    }
}

/** The statuses of a service that is out of reach for a while (the ones the requests retry). */
private fun Int.isOffline(): Boolean = this in setOf(408, 429, 502, 503, 504)
