package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.EOFException
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.security.NoSuchAlgorithmException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.UUID
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

object IconRenderer {

    fun isTransientError(error: IOException): Boolean {
        // A long or cyclic cause chain, or any certificate failure in it, is never retried.
        val chain = ArrayList<Throwable>()
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = error
        while (current != null) {
            // The identity set stops a cause chain that loops back on itself, and the 16-link cap
            // bounds the walk; either case, or any certificate-type link, means no retry.
            if (chain.size >= 16 || !seen.add(current) || current.hasCertificateTransportCause()) return false
            chain.add(current)
            current = current.cause
        }
        // A handshake failure is retried only when the chain ends in a dropped or timed-out
        // connection and every link is a handshake, socket or EOF error.
        val tunnelTlsFailure = chain.any { it is SSLHandshakeException }
        if (tunnelTlsFailure) {
            if (chain.last() !is EOFException &&
                chain.last() !is SocketException &&
                chain.last() !is SocketTimeoutException
            ) return false
            return chain.all { throwable ->
                throwable is SSLHandshakeException ||
                    throwable is SocketException ||
                    throwable is SocketTimeoutException ||
                    throwable is EOFException
            }
        }
        // Only 408, 429 and the listed 5xx codes are retried; 501 and the other statuses are
        // treated as final.
        return when (error) {
            is ProviderHttpException -> error.statusCode in setOf(408, 429, 500, 502, 503, 504)
            is InvalidMediaException -> true
            is ProtocolException -> ChannelRenderer.protocolFailureReason(error) == null
            else -> error is SocketTimeoutException ||
                error is SocketException ||
                error is java.net.UnknownHostException ||
                error is EOFException
        }
    }

    /**
     * A handshake exception is left out here so the rule above can still retry it when its cause
     * is a broken connection.
     */
    private fun Throwable.hasCertificateTransportCause(): Boolean =
        this is CertificateException ||
            this is CertPathValidatorException ||
            this is SSLPeerUnverifiedException ||
            (this is SSLException && this !is SSLHandshakeException)

    @Composable
    fun ThemedPanel(
        isLargeScreen: Boolean,
        onRavenRequested: () -> Unit,
        onSettingsRequested: () -> Unit,
    ) {
        Box(
            Modifier.fillMaxSize(),
        ) {
            PickerScreenContent(
                cornerRadius = if (isLargeScreen) 72f else 24f,
                onRavenRequested = onRavenRequested,
                onSettingsRequested = onSettingsRequested,
            )
        }
    }

    suspend fun loadInviteLink(
        identity: RayActivationSession?,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        api: ReferralClient,
        program: MutableState<ReferralProgram>,
        link: MutableState<String>,
        stats: MutableState<RayReferralStats?>,
    ) {
        // A call made while a load is running is dropped instead of queued.
        if (loading.value) return
        loading.value = true
        error.value = null
        // If the program fetch fails, the previous value is kept.
        program.value = runCatching {
            withContext(Dispatchers.IO) { api.getReferralProgram() }
        }.getOrDefault(program.value)
        if (identity == null) {
            link.value = ""
            stats.value = null
            error.value = "Sign in to Ray to create an invite link and send invitations."
            loading.value = false
            return
        }
        // On failure the link is cleared, but stats keep their earlier value.
        val referralAccount = runCatching {
            withContext(Dispatchers.IO) { api.getOrCreateReferralAccount(identity) }
        }.getOrElse { failure ->
            link.value = ""
            error.value = failure.message ?: "The referral service is unavailable."
            loading.value = false
            return
        }
        link.value = referralAccount.link
        // Stats are optional, so a failed fetch shows no stats instead of an error.
        stats.value = runCatching {
            withContext(Dispatchers.IO) { api.getReferralStats(identity) }
        }.getOrNull()
        loading.value = false
    }

    @Throws(IOException::class)
    fun decodePlaylistText(prefix: PlaylistDocumentPrefix): String {
        // Anything incomplete or over 5,000,000 bytes fails with IllegalArgumentException, not
        // IOException.
        require(prefix.complete && prefix.bytes.size <= 5_000_000)
        return try {
            // REPORT makes bad bytes fail the decode instead of becoming replacement characters.
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(prefix.bytes))
                .toString()
        } catch (_: CharacterCodingException) {
            throw IOException("The selected playlist is not valid UTF-8 text.")
        }
    }

    @Composable
    fun LabeledImageRow(
        image: ImageVector,
        contentDescription: String,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        Icon(
            imageVector = image,
            contentDescription = contentDescription,
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(6))
                .clickable(onClick = onClick)
                .padding(3.dp),
            tint = if (selected) Color(0xFF107EF2) else Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
        )
    }

    /**
     * A null body sends a plain GET, and any failure gives null, including a connect or read
     * longer than 8 s, an HTTP error status or a reply that is not a JSON object.
     */
    fun postJson(url: String, body: JSONObject?): JSONObject? =
        runCatching {
            val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            connection.connectTimeout = 8_000
            connection.readTimeout = 8_000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val response = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            JSONObject(response)
        }.getOrNull()


    @Throws(NoSuchAlgorithmException::class)
    fun buildStalkerKey(portal: String, mac: String): String =
        prefixedDigest("local-stalker-", "$portal|$mac")

    @Composable
    fun ThumbnailImage(item: MediaItem, modifier: Modifier) {
        val context = LocalContext.current
        // Local content and file URIs are loaded through an explicit request; other items use their thumbnail.
        val imageModel: Any? = if (item.uri.startsWith("content:") ||
            item.uri.startsWith("file:")
        ) {
            ImageRequest.Builder(context)
                .data(item.uri)
                .apply { decoderFactory(AnimatedImageDecoder()) }
                .crossfade(true)
                .build()
        } else {
            item.thumbnailUri
        }
        val placeholderColors = listOf(
            Color(0xFF107EF2).copy(alpha = 0.24f),
            Color(if (SyncUtils.enabled) 0xFF1D1E1E else 0xFFEFF2F6),
        )
        Box(
            modifier = modifier.background(
                Brush.linearGradient(
                    colors = placeholderColors,
                    start = Offset.Zero,
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                )
            ),
            contentAlignment = Alignment.Center,
        ) {
            if (imageModel != null) {
                AsyncImage(
                    model = imageModel,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                PlaceholderGlyph(Color(0xFF107EF2), 30.dp)
            }
        }
    }

    fun optNonBlankString(name: String, json: JSONObject): String? =
        json.optString(name).takeUnless { it.isBlank() || it == "null" }

    fun RetryAction2.resolveOrGenerateId(requestedId: String?): String? {
        // A requested ID must already be in the form toValidUuid returns.
        requestedId?.let { require(it.toValidUuid() == it) }
        return when (this) {
            RetryAction2.Create,
            RetryAction2.Update,
            RetryAction2.Verify,
            -> requestedId
            // Restore always gets a fresh ID and ignores any requested one.
            RetryAction2.Restore -> UUID.randomUUID().toString().also {
                require(it.toValidUuid() == it)
            }
        }
    }
}
