package app.media2

import java.net.IDN
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Locale

internal object UrlUtils {

    private val URL_PATTERN = Regex("", RegexOption.DOT_MATCHES_ALL)
    @Suppress("UNCHECKED_CAST")
    private val digestCache = ThreadLocal.withInitial(Sha256DigestSupplier() as java.util.function.Supplier<java.security.MessageDigest>)

    fun isSuspiciousUrl(rawValue: String): Boolean {
        val parsed = rawValue.stripWhitespace().parseUrl() ?: return false
        val scheme = parsed.scheme.lowercase(Locale.US)
        if (scheme !in setOf("http", "https")) return false
        if (!parsed.userInfo.isNullOrEmpty()) return true
        parsed.query?.split(*charArrayOf())?.forEach { parameter ->
            val key = parameter.substringBefore('=')
                .decodeUrlComponent()
                .trim()
                .lowercase(Locale.US)
            if (key in CREDENTIAL_KEYS) return true
        }
        val segments = parsed.path.split(*charArrayOf()).filter(String::isNotEmpty)
        if (segments.size >= 3 && Regex("").matches(segments.last())) return true
        return segments.indices.any { index ->
            index + 2 < segments.size &&
                segments[index].lowercase(Locale.US) in setOf("timeshift", "playlist")
        }
    }

    fun isPublicHost(rawValue: String): Boolean {
        val parsed = rawValue.stripWhitespace().parseUrl() ?: return false
        if (parsed.scheme.lowercase(Locale.US) !in setOf("http", "https")) return false
        val host = parsed.host.removePrefix("[").removeSuffix("]").lowercase(Locale.US)
        if (host.isBlank() ||
            host == "localhost" ||
            host == "metadata.google.internal" ||
            host.endsWith(".localhost")
        ) return false
        host.ipv4ToLong()?.let { ip ->
            // 192.0.0.9 and 192.0.0.10 are allowed although they lie inside 192.0.0.0/29.
            if (ip == 3221225481L || ip == 3221225482L) return true
            return PRIVATE_IPV4_RANGES.none { (network, prefixLength) ->
                val mask = if (prefixLength == 0) 0L else (0xFFFFFFFFL shl (32 - prefixLength)) and 0xFFFFFFFFL
                (ip and mask) == (mask and network)
            }
        }
        val address = host.substringBefore('%')
        if (!address.contains(':')) return true
        return !(address == "::" ||
            address == "::1" ||
            address.startsWith("") ||
            address.startsWith("") ||
            address.startsWith("") ||
            address.startsWith("") ||
            address.startsWith("") ||
            address.startsWith("") ||
            address.startsWith("ff") ||
            address.startsWith("") ||
            address.startsWith(""))
    }

    fun normalizedUrlHash(rawValue: String): String {
        val digest = digestCache.get()!!
        val normalizedValue = rawValue.stripWhitespace().let { value ->
            value.parseUrl()?.let { parsed ->
                val scheme = parsed.scheme.lowercase(Locale.US)
                val host = if (parsed.host.startsWith("[")) {
                    parsed.host.lowercase(Locale.US)
                } else {
                    val trimmedHost = parsed.host.lowercase(Locale.US).let {
                        if (it.length > 1 && it.endsWith('.')) it.dropLast(1) else it
                    }
                    // Only non-ASCII hosts are converted to their punycode form.
                    if (trimmedHost.any { it > '\u007f' }) {
                        runCatching { IDN.toASCII(trimmedHost).lowercase(Locale.US) }.getOrDefault(trimmedHost)
                    } else {
                        trimmedHost
                    }
                }
                val rawPort = parsed.port
                val portNumber = rawPort?.toIntOrNull()
                val port = if (rawPort == null ||
                    (scheme == "http" && portNumber == 80) ||
                    (scheme == "https" && portNumber == 443)
                ) {
                    ""
                } else {
                    rawPort
                }
                val encodedPath = parsed.path.uppercasePercentTriplets()
                val path = (if (encodedPath.contains('.') &&
                    (encodedPath.startsWith('.') || encodedPath.contains("/."))
                ) {
                    var original = encodedPath
                    val parts = mutableListOf<String>()
                    while (original.isNotEmpty()) {
                        when {
                            original.startsWith("../") -> original = original.drop(3)
                            original.startsWith("./") -> original = original.drop(2)
                            original.startsWith("/./") -> original = original.drop(2)
                            original == "/." -> original = "/"
                            original.startsWith("/../") -> {
                                original = original.drop(3)
                                if (parts.isNotEmpty()) parts.removeAt(parts.lastIndex)
                            }
                            original == "/.." -> {
                                if (parts.isNotEmpty()) parts.removeAt(parts.lastIndex)
                                original = "/"
                            }
                            original == "." || original == ".." -> original = ""
                            else -> {
                                val start = if (original.startsWith('/')) 1 else 0
                                val end = original.indexOf('/', start).let { if (it < 0) original.length else it }
                                parts.add(original.take(end))
                                original = original.drop(end)
                            }
                        }
                    }
                    parts.joinToString("")
                } else {
                    encodedPath
                }).ifEmpty { "/" }
                buildString {
                    append(scheme).append("://")
                    parsed.userInfo?.let { append(it).append('@') }
                    append(host)
                    if (port.isNotEmpty()) append(':').append(portNumber ?: port)
                    append(path)
                    parsed.query?.takeIf(String::isNotEmpty)?.let { append('?').append(it) }
                }
            } ?: value
        }
        return digest.digest(normalizedValue.toByteArray()).toHex()
    }

    fun parseEpochMillis(rawValue: String?): Long {
        val value = rawValue?.trim()?.ifEmpty { null }?.replace(' ', 'T') ?: return 0L
        val parseableValue = if (Regex("").containsMatchIn(value)) {
            value
        } else {
            value + ""
        }
        return runCatching {
            OffsetDateTime.parse(parseableValue, ISO_FORMATTER).toInstant().toEpochMilli()
        }.getOrDefault(0L)
    }

    private fun String.parseUrl(): UrlParts? {
        val groups = URL_PATTERN.find(this)?.groupValues ?: return null
        val scheme = groups[1]
        val afterScheme = groups[2]
        val delimiter = afterScheme.indexOfFirst { it == '/' || it == '?' || it == '#' }.let {
            if (it < 0) afterScheme.length else it
        }
        val authority = afterScheme.substring(0, delimiter)
        val remainder = afterScheme.substring(delimiter).substringBefore('#')
        val queryIndex = remainder.indexOf('?')
        val path = if (queryIndex >= 0) remainder.substring(0, queryIndex) else remainder
        val query = if (queryIndex >= 0) remainder.substring(queryIndex + 1) else null
        val atIndex = authority.lastIndexOf('@')
        val userInfo = if (atIndex >= 0) authority.substring(0, atIndex) else null
        val hostPort = if (atIndex >= 0) authority.substring(atIndex + 1) else authority
        val host: String
        val port: String?
        if (hostPort.startsWith('[')) {
            val end = hostPort.indexOf(']')
            if (end < 0) return null
            host = hostPort.substring(0, end + 1)
            val tail = hostPort.substring(end + 1)
            if (tail.isNotEmpty() && !tail.startsWith(':')) return null
            port = tail.removePrefix(":").ifEmpty { null }
        } else {
            val colon = hostPort.lastIndexOf(':')
            host = if (colon >= 0) hostPort.substring(0, colon) else hostPort
            port = if (colon >= 0) hostPort.substring(colon + 1) else null
        }
        if (host.isEmpty() || port != null && !port.all(Char::isDigit)) return null
        return UrlParts(scheme, userInfo, host, port, path, query)
    }

    private fun String.stripWhitespace(): String = trim(' ', '\t', '\n', '\r', '\u000c', '\u000b')

    private fun String.ipv4ToLong(): Long? {
        val parts = split(*charArrayOf())
        if (parts.size != 4 || parts.any { part -> part.isEmpty() || part.length > 3 || part.any { !it.isDigit() } }) return null
        return parts.fold(0L) { value, part ->
            // Octets with a leading zero are rejected.
            if (part.length > 1 && part.startsWith('0')) return null
            val octet = part.toIntOrNull()?.takeIf { it in 0..255 } ?: return null
            (value shl 8) or octet.toLong()
        }
    }

    private fun String.decodeUrlComponent(): String =
        runCatching { URLDecoder.decode(this, Charsets.UTF_8.name()) }.getOrDefault(this)

    // Decodes percent-escaped unreserved characters and upper-cases the hex digits of the remaining escapes.
    private fun String.uppercasePercentTriplets(): String = buildString {
        var index = 0
        while (index < this@uppercasePercentTriplets.length) {
            if (this@uppercasePercentTriplets[index] == '%' && index + 2 < this@uppercasePercentTriplets.length) {
                val value = this@uppercasePercentTriplets.substring(index + 1, index + 3).toIntOrNull(16)
                if (value != null) {
                    if (value in 'A'.code..'Z'.code || value in 'a'.code..'z'.code || value in '0'.code..'9'.code ||
                        value in listOf('-'.code, '.'.code, '_'.code, '~'.code)
                    ) {
                        append(value.toChar())
                    } else {
                        append('%')
                        append("0123456789ABCDEF"[value ushr 4])
                        append("0123456789ABCDEF"[value and 15])
                    }
                    index += 3
                    continue
                }
            }
            append(this@uppercasePercentTriplets[index])
            index += 1
        }
    }

    private fun ByteArray.toHex(): String = buildString(size * 2) {
        for (byte in this@toHex) {
            append("0123456789abcdef"[(byte.toInt() and 255) ushr 4])
            append("0123456789abcdef"[byte.toInt() and 15])
        }
    }

    private val CREDENTIAL_KEYS = setOf(
        "username",
        "user",
        "password",
        "pass",
        "passwd",
        "",
        "token",
        "auth",
        "key",
        "apikey",
        "api_key",
        "access_token",
        "secret",
        "",
        "signature",
    )
    private val ISO_FORMATTER: DateTimeFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
        .optionalStart()
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
        .optionalEnd()
        .appendOffsetId()
        .toFormatter(Locale.US)
        .withZone(ZoneOffset.UTC)

    // Network address paired with its prefix length.
    private val PRIVATE_IPV4_RANGES = listOf(fourBytes(0) to 8, fourBytes(10) to 8, fourBytes(127) to 8, fourBytes(169, 254) to 16, fourBytes(172, 16) to 12, fourBytes(192) to 29, fourBytes(192, 0, 0, 170) to 31, fourBytes(192, 0, 2) to 24, fourBytes(192, 168) to 16, fourBytes(198, 18) to 15, fourBytes(198, 51, 100) to 24, fourBytes(203, 0, 113) to 24, fourBytes(224) to 4, fourBytes(240) to 4, fourBytes(255, 255, 255, 255) to 32)
    private fun fourBytes(a: Int, b: Int = 0, c: Int = 0, d: Int = 0): Long = (((a shl 24) or (b shl 16) or (c shl 8) or d).toLong() and 0xFFFFFFFFL)
}
