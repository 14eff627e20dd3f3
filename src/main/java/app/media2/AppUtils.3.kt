package app.media2

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Composable
fun actionButton(modifier: Modifier, label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(if (AppTheme.isDark) 0xFF252525 else 0xFFF1F2F5),
            contentColor = Color(if (AppTheme.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
        ),
    ) { Text(label) }
}

fun MediaItem.toDisplayModel(): PlayerOptions {
    // An external source replaces the whole model, so streamHeaders and the live check are not
    // applied to it.
    externalSource?.let { return it }
    return PlayerOptions(
        uri = uri,
        headers = streamHeaders,
        kind = if (liveChannel != null) StreamType.Live else StreamType.Unknown,
        title = title.ifBlank { null },
    )
}

/** Bloque de botones del reproductor: subtítulos ([onSubtitles]), traducción, compartir y
 *  Picture-in-Picture. También muestra el estado/progreso/resultado de una generación de
 *  subtítulos en la nube y, debajo, el último mensaje de las acciones.
 */
@Composable
fun subtitlePanel(
    item: MediaItem,
    outcome: ItemOutcome?,
    onSubtitles: () -> Unit,
) {
    val context = LocalContext.current
    // Busca la Activity que envuelve el contexto actual.
    val activity = remember<Activity?>(context) {
        var c = context
        // Unwraps ContextWrapper layers until an Activity turns up; a context that is not a
        // wrapper ends the search with null.
        while (c is ContextWrapper) { if (c is Activity) return@remember c; c = c.baseContext }
        null
    }
    // Keyed on item.id, so a stale picture-in-picture message is cleared when the item changes.
    val pipFailed = remember(item.id) { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actionButton(Modifier.weight(1f), "Subtitles") {
                pipFailed.value = null
                onSubtitles()
            }
            actionButton(Modifier.weight(1f), "Translate") {
                pipFailed.value = null
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actionButton(Modifier.weight(1f), "Share") {
                val value = item.externalSource?.uri ?: item.uri
                // An empty URI opens no share sheet.
                if (value.isNotEmpty()) {
                    val send = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, value)
                    // NEW_TASK lets the chooser start even when the context is not an Activity.
                    context.startActivity(
                        Intent.createChooser(send, item.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            actionButton(Modifier.weight(1f), "Picture-in-picture") {
                val a = activity
                if (a == null) {
                    pipFailed.value = "No activity to float from."
                } else {
                    pipFailed.value = null
                    a.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                }
            }
        }
        if (outcome != null) {
            val (text, fraction) = when (outcome) {
                PreparingAudio -> "Preparing audio…" to null
                SignInRequired -> "Sign in to Nimbus before creating cloud subtitles." to null
                is ItemProgress -> (outcome.stage ?: "Transcribing").let { s ->
                    if (outcome.measuredFraction() == null) s to null
                    else "$s… ${(outcome.fraction * 100).toInt()}%" to outcome.fraction
                }
                is CompletedSubtitleJob -> "Subtitles ready (${outcome.cueCount} lines) — open the player CC menu." to null
                is PlaybackFailure -> outcome.message to null
            }
            // Translation runs on the finished text, percentage included.
            val shown = text.translate()
            Text(
                shown,
                color = when (outcome) {
                    is CompletedSubtitleJob -> Color(if (AppTheme.isDark) 0xFF35C46B else 0xFF1B8754)
                    is PlaybackFailure -> Color(0xFFFF453A)
                    else -> Color(0xFF107EF2)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            // The bar appears only while progress has a measured fraction.
            if (fraction != null) {
                androidx.compose.material3.LinearProgressIndicator(
                    progress = { fraction },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF107EF2),
                    trackColor = Color(if (AppTheme.isDark) 0xFF303030 else 0xFFDADDE2),
                )
            }
        }
    }
    // Drawn after the column, so the message sits below every button and status line.
    pipFailed.value?.let {
        Text(it, color = Color(if (AppTheme.isDark) 0xFF9BA0A8 else 0xFF55585F), fontSize = 13.sp)
    }
}

/** Toma muestras de 64 KB al inicio y al final, suma sus palabras little-endian de 64 bits a la
 *  longitud y devuelve la suma como clave hexadecimal de 16 caracteres junto con la longitud.
 *  Devuelve null si la fuente ocupa menos de 128 KB. */
@Throws(IOException::class)
fun fingerprintMedia(au: ReadableMediaSource): Pair<String, Long>? {
    val sampleBytes = 64 * 1024
    if (au.size < sampleBytes * 2) return null
    au.asMediaDataSource().use { source ->
        var hash = au.size
        val buffer = ByteArray(sampleBytes)
        // The second offset is size minus 64 KB, so for a 131072-byte source the samples start at
        // 0 and 65536 and just meet without overlapping.
        for (offset in listOf(0L, au.size - buffer.size)) {
            var read = 0
            // readAt may return fewer bytes than asked, so reading repeats until the buffer is
            // full; a count of zero or less means the sample cannot be completed.
            while (read < buffer.size) {
                val count = source.readAt(offset + read, buffer, read, buffer.size - read)
                if (count <= 0) throw FetchException("The video source returned incomplete media.")
                read += count
            }
            // Each 64 KB sample gives 8192 words, and the hash starts from the size so equal
            // samples of different lengths give different keys.
            val words = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer()
            while (words.hasRemaining()) hash += words.get()
        }
        // Long addition wraps on overflow, so toULong makes the hex unsigned and padStart keeps
        // the key at 16 characters; 255 becomes "00000000000000ff".
        return hash.toULong().toString(16).padStart(16, '0') to au.size
    }
}
