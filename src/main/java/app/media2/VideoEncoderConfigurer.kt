/*
 * Implements two unrelated interfaces on one object, reading its five untyped fields as different
 * types in each method, so an instance works only through the interface whose values it holds.
 * attachCompleter resolves a VideoEncoderConfig for a CameraX surface request and passes it, with
 * the completer, to the session's private configure step. read pulls bytes from a MediaDataSource
 * at a shared position and reassembles them into 188-byte transport stream packets. From these it
 * collects per-PID audio timestamp and continuity statistics in AudioTransportStats, then forwards
 * the bytes to an optional TsDemuxer.
 */
package app.media2

import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.Timebase
import androidx.camera.video.MediaSpec
import androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy
import androidx.camera.video.internal.config.VideoConfigUtil
import androidx.camera.video.internal.config.VideoEncoderConfigDefaultResolver
import androidx.camera.video.internal.config.VideoEncoderConfigVideoProfileResolver
import androidx.camera.video.internal.encoder.VideoEncoderConfig
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.DataReader
import android.media.MediaDataSource
import kotlin.jvm.internal.Ref

// Holds the captured values of two callbacks: the video encoder configuration and a demuxing read.
class VideoEncoderConfigurer(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?
) : DataReader, CallbackToFutureAdapter.Resolver<Any?> {

    /**
     * If the instance holds values meant for read, these casts fail with ClassCastException; a
     * null first fails with NullPointerException.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // camera-video's VideoEncoderSession (package-private): the session this resolver configures.
        val session = first!!
        // Despite the local names, the values are a SurfaceRequest, a Timebase, optional validated
        // encoder profiles and a MediaSpec.
        val videoSpec = second as SurfaceRequest
        val encoderExecutor = third as Timebase
        val temporalLayer = fourth as VideoValidatedEncoderProfilesProxy?
        val encoderConfig = fifth as MediaSpec
        val dynamicRange = videoSpec.dynamicRange
        val encoderSettings = VideoConfigUtil.resolveVideoMimeInfo(encoderConfig, dynamicRange, temporalLayer)
        val mimeInfo = encoderConfig.videoSpec
        val resolution = videoSpec.resolution
        val frameRate = videoSpec.expectedFrameRate
        val settingsName = encoderSettings.mimeType
        val profile = encoderSettings.compatibleVideoProfile
        // If mime resolution found a compatible profile, the profile-based resolver is used.
        // Otherwise the default resolver works from the video spec, resolution, dynamic range and
        // expected frame rate.
        val configSupplier = if (profile != null) {
            VideoEncoderConfigVideoProfileResolver(settingsName, encoderExecutor, mimeInfo, resolution, profile, dynamicRange, frameRate)
        } else {
            VideoEncoderConfigDefaultResolver(settingsName, encoderExecutor, mimeInfo, resolution, dynamicRange, frameRate)
        }
        val encoderInfo = configSupplier.get()
        // The encoder's creation on the session's executor (a failure fails the completer) and its
        // surface input's wiring on the session's sequential executor are the session's own
        // private step.
        session.javaClass.getDeclaredMethod(
            "configureVideoEncoderInternal",
            SurfaceRequest::class.java,
            VideoEncoderConfig::class.java,
            CallbackToFutureAdapter.Completer::class.java,
        ).apply { isAccessible = true }.invoke(session, videoSpec, encoderInfo, completer)
        // CallbackToFutureAdapter uses this returned object only as the future's debug label.
        return "ConfigureVideoEncoderFuture $session"
    }

    /**
     * Returns the bytes read, -1 once the head-only limit is reached, or readAt's own result when
     * that is zero or less. The shared position advances only on a positive read.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val verifier = first as TimelineVerifier
        val readPosition = second as Ref.LongRef
        val source = third as MediaDataSource
        val demuxState = fourth as AudioTransportStats
        val demuxed = fifth as TsDemuxer?

        // When limited, only the first 8 MiB of the source are read.
        val requested = if (verifier.headOnly) {
            // For example, at position 8388000 a request for 4096 bytes is cut to 608; at or past
            // 8388608 it falls to zero or below, and -1 is returned.
            Math.min(length.toLong(), 8388608L - readPosition.element).toInt()
        } else {
            length
        }
        if (requested <= 0) {
            return -1
        }
        val readResult = source.readAt(readPosition.element, buffer, offset, requested)
        if (readResult <= 0) {
            return readResult
        }
        val bytes = buffer
        val packet = demuxState.packetBuffer
        require(offset >= 0 && readResult >= 0 && offset <= bytes.size - readResult)
        var bytesConsumed = 0
        // packetSize is kept in demuxState between calls, so a packet split across two reads is
        // finished on the next call.
        while (bytesConsumed < readResult) {
            // Fill up one 188-byte transport stream packet at a time.
            val copyLength = Math.min(188 - demuxState.packetSize, readResult - bytesConsumed)
            val startIndex = offset + bytesConsumed
            bytes.copyInto(packet, demuxState.packetSize, startIndex, startIndex + copyLength)
            demuxState.packetSize += copyLength
            if (demuxState.packetSize == 188) {
                run parse@{
                    // Every packet starts with the sync byte 0x47.
                    if (packet[0].toInt() != 71) {
                        demuxState.invalidPackets += 1L
                        return@parse
                    }
                    val flags = packet[1].toInt()
                    // The PID is 13 bits: the low 5 bits of byte 1 sit above byte 2, so bytes 0x41
                    // 0x00 give PID 256. Bit 0x40 of byte 1 is the payload unit start flag tested
                    // below.
                    val pid = ((flags and 0x1f) shl 8) or (packet[2].toInt() and 0xff)
                    // Byte 3 is sign-extended, but ushr 4 still leaves its bits 4 and 5, the
                    // adaptation field control, at bit positions 0 and 1.
                    val adaptationFieldControl = packet[3].toInt() ushr 4
                    val hasPayload = (adaptationFieldControl and 1) != 0
                    val hasAdaptation = (adaptationFieldControl and 2) != 0
                    val adaptationLength = if (hasAdaptation) packet[4].toInt() and 0xff else 0
                    // The payload follows the 4-byte header, the length byte and the adaptation
                    // field. A length of 7 puts it at byte 12, and a length of 183 or more leaves
                    // no payload.
                    val payloadOffset = if (hasAdaptation) adaptationLength + 5 else 4
                    if (!hasPayload || payloadOffset >= 188 || payloadOffset < 4) {
                        return@parse
                    }
                    // PES start code prefix 00 00 01 at the start of a payload unit.
                    val streamId = if ((flags and 0x40) != 0 && payloadOffset + 14 <= 188 &&
                        packet[payloadOffset].toInt() == 0 && packet[payloadOffset + 1].toInt() == 0 &&
                        packet[payloadOffset + 2].toInt() == 1
                    ) {
                        packet[payloadOffset + 3].toInt() and 0xff
                    } else {
                        -1
                    }
                    // Audio streams (0xC0-0xDF) and private stream 1 (0xBD) with a PTS.
                    val pts: Long? = if ((streamId in 192 until 224 || streamId == 189) &&
                        (packet[payloadOffset + 7].toInt() and 0x80) != 0 &&
                        (packet[payloadOffset + 9].toInt() and 1) != 0 &&
                        (packet[payloadOffset + 11].toInt() and 1) != 0 &&
                        (packet[payloadOffset + 13].toInt() and 1) != 0
                    ) {
                        ((packet[payloadOffset + 9].toLong() and 0xeL) shl 29) or
                            ((packet[payloadOffset + 10].toLong() and 0xffL) shl 22) or
                            ((packet[payloadOffset + 11].toLong() and 0xfeL) shl 14) or
                            ((packet[payloadOffset + 12].toLong() and 0xffL) shl 7) or
                            ((packet[payloadOffset + 13].toLong() and 0xfeL) shr 1)
                    } else {
                        null
                    }
                    // A PID is tracked only from its first packet carrying an audio PTS, and at
                    // most 32 are tracked; any new PID beyond that is only counted.
                    var audioPid = demuxState.pidTable[pid]
                    if (audioPid == null) {
                        if (pts == null) {
                            return@parse
                        }
                        if (demuxState.pidTable.size >= 32) {
                            demuxState.ignoredAudioPids += 1L
                            return@parse
                        }
                        audioPid = AudioPid()
                        demuxState.pidTable[pid] = audioPid
                    }
                    val recentIntervals = audioPid.forwardGaps
                    // The discontinuity flag is bit 0x80 of byte 5, which exists only when the
                    // adaptation field has a nonzero length.
                    val hasDiscontinuity = hasAdaptation && adaptationLength > 0 && (packet[5].toInt() and 0x80) != 0
                    val continuityCounter = packet[3].toInt() and 0xf
                    val previousCounter = audioPid.lastContinuity
                    if (previousCounter != null) {
                        // Counters run modulo 16, so after 15 the next packet must carry 0. Any
                        // other value counts as a gap unless the discontinuity flag is set.
                        if (!hasDiscontinuity && continuityCounter != ((previousCounter + 1) and 0xf)) {
                            audioPid.continuityGaps += 1L
                        }
                    }
                    audioPid.lastContinuity = continuityCounter
                    if (pts != null) {
                        if (audioPid.firstPts == null) {
                            audioPid.firstPts = pts
                        }
                        val lastPts = audioPid.lastPts
                        if (lastPts != null) {
                            // PTS values wrap at 33 bits.
                            val delta = ((pts - lastPts + 4294967296L) and 0x1ffffffffL) - 4294967296L
                            if (delta < 0L) {
                                // A backward step is counted, and lastPts still moves to it below,
                                // but the unwrapped time stays where it was.
                                audioPid.regressions += 1L
                            } else {
                                val unwrapped = Math.addExact(audioPid.lastUnwrappedPts ?: lastPts, delta)
                                audioPid.lastUnwrappedPts = unwrapped
                                // 90 kHz clock to microseconds.
                                val deltaUs = delta * 1000000L / 90000L
                                audioPid.maxIntervalUs = Math.max(audioPid.maxIntervalUs, deltaUs)
                                // Only gaps above 0.1 s and up to 15.25 s are recorded; 9000 ticks
                                // is exactly 100000 µs and is skipped. The queue holds the latest
                                // 16 gaps.
                                if (deltaUs in 100001L until 15250001L) {
                                    recentIntervals.addLast(ForwardGap(unwrapped * 1000000L / 90000L, deltaUs))
                                    while (recentIntervals.size > 16) {
                                        recentIntervals.removeFirst()
                                    }
                                }
                            }
                        }
                        if (audioPid.lastUnwrappedPts == null) {
                            audioPid.lastUnwrappedPts = pts
                        }
                        audioPid.lastPts = pts
                        audioPid.ptsCount += 1L
                    }
                }
                // The packet buffer restarts after every full packet, parsed or not, so the next
                // 188 bytes form the next packet.
                demuxState.packetSize = 0
            }
            bytesConsumed += copyLength
        }

        if (demuxed != null) {
            demuxed.feed(bytes, offset, readResult)
        }
        // The position is a shared LongRef, so the next call continues right after these bytes.
        readPosition.element += readResult
        return readResult
    }
}
