package app.media2

import androidx.media3.common.Format

/** One compressed audio sample taken from an extractor, with its time, buffer flags and format. */
class AudioFrame(
    val data: ByteArray,
    val timeUs: Long,
    val flags: Int,
    val format: Format,
    val packetDurationMs: Long,
)
