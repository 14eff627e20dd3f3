package app.media2

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.dash.manifest.RangedUri
import androidx.media3.exoplayer.dash.manifest.Representation
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The steps of a DASH video's audio for a subtitle job (AuthFormActions.buildSubtitleTrack and
// AudioDecoder.writeDashSegments), over media3's MPD parser and the app's video data source.

private const val UNSUPPORTED_DASH = "This DASH video uses an unsupported audio or segment format."

/** The bytes of [resource] (its byte range when it has one), read through the app's video data source with [source]'s headers. */
internal suspend fun fetchDashResource(source: VideoSourceRequest, resource: RayDashResource): ByteArray = withContext(Dispatchers.IO) {
    val dataSource = VideoDataSource(source)
    val range = resource.payload
    val spec = DataSpec.Builder().setUri(resource.resourceId)
        .apply { if (range != null) setPosition(range.offset).setLength(range.length) }
        .build()
    try {
        dataSource.open(spec)
        DataSourceUtil.readToEnd(dataSource)
    } finally {
        dataSource.close()
    }
}

/** buildSubtitleTrack's body: the manifest's [bytes] read into the audio plan of [selection]. */
internal fun planDashAudio(
    frame: ImportContinuation,
    manifest: RayDashResource,
    bytes: ByteArray,
    selection: DashAudioSelection?,
    checkActive: () -> Unit,
): RayDashAudioPlan {
    val url = manifest.resourceId
    val info = DashManifestUtils.parseManifest(bytes, checkActive, url.length)
    if (info.isLive) throw DashException("Live DASH streams are not supported for subtitles. Choose a finished video.", 0)
    if (info.isEncrypted) throw DashException("This protected DASH source cannot be used for subtitles. Choose a clear video.", 0)
    // Parsed again against its own address, so that the segments' addresses resolve.
    val reader = try {
        androidx.media3.exoplayer.dash.manifest.DashManifestParser().parse(Uri.parse(url), ByteArrayInputStream(bytes))
    } catch (error: IOException) {
        DashManifestParser.throwInvalid()
    }
    frame.reader = reader
    frame.request = DashParsedManifest(reader, info)
    val chosen = selection ?: firstAudioTracks(reader)
    frame.config = chosen
    frame.session = PlaybackWindow(Util.msToUs(chosen.startTime), Util.msToUs(chosen.endTime - chosen.startTime))
    val periods = ArrayList<DashAudioPeriod>()
    frame.pending = periods
    frame.total = chosen.periods.size
    for ((index, mounted) in chosen.periods.withIndex()) {
        checkActive()
        frame.index = index
        frame.selection = mounted
        if (mounted.period !in 0 until reader.periodCount) DashManifestParser.throwInvalid()
        val period = reader.getPeriod(mounted.period)
        val durationUs = reader.getPeriodDurationUs(mounted.period)
        if (durationUs == C.TIME_UNSET || durationUs <= 0L) throw DashException(UNSUPPORTED_DASH, 0)
        val bounds = PeriodBounds(Util.msToUs(period.startMs), durationUs)
        // The periods are read in the manifest's order, one after the other.
        frame.lastOptions?.let { if (bounds.startUs < it.startUs + it.durationUs) DashManifestParser.throwInvalid() }
        frame.options = bounds
        val representation = findRepresentation(period, mounted) ?: throw DashException(UNSUPPORTED_DASH, 0)
        frame.stream = representation.format
        // A SegmentBase whose segments are listed in the file's own index (sidx) is not read.
        val segmentIndex = representation.index ?: throw DashException(UNSUPPORTED_DASH, 0)
        val initialization = representation.initializationUri ?: throw DashException(UNSUPPORTED_DASH, 0)
        val base = representation.baseUrls[0].url
        val count = segmentIndex.getSegmentCount(durationUs)
        if (count <= 0) throw DashException(UNSUPPORTED_DASH, 0)
        val first = segmentIndex.firstSegmentNum
        val segments = (first until first + count).map { number ->
            val startUs = bounds.startUs + segmentIndex.getTimeUs(number)
            DashAudioSegment(startUs, startUs + segmentIndex.getDurationUs(number, durationUs), resourceOf(segmentIndex.getSegmentUrl(number), base))
        }
        periods += DashAudioPeriod(
            period.startMs, Util.usToMs(durationUs), Util.usToMs(representation.presentationTimeOffsetUs),
            mounted, representation.format, resourceOf(initialization, base), segments,
        )
        frame.lastOptions = bounds
    }
    if (periods.isEmpty()) DashSegmentRange.failUncovered()
    return RayDashAudioPlan(chosen.startTime, chosen.endTime, periods)
}

/** The audio representation of [period] that [mounted] names: by its id, else by bitrate, codec and language. */
private fun findRepresentation(period: Period, mounted: MountedPeriod): Representation? {
    val audio = period.adaptationSets.filter { it.type == C.TRACK_TYPE_AUDIO }.flatMap { it.representations }
    return audio.firstOrNull { mounted.explicitId != null && it.format.id == mounted.explicitId }
        ?: audio.firstOrNull { it.format.bitrate == mounted.bitrate && it.format.codecs == mounted.codec && it.format.language == mounted.language }
}

/** With no track chosen: each period's first audio representation, over the whole video. */
private fun firstAudioTracks(reader: DashManifest): DashAudioSelection {
    val periods = ArrayList<MountedPeriod>()
    for (number in 0 until reader.periodCount) {
        val period = reader.getPeriod(number)
        val representation = period.adaptationSets.firstOrNull { it.type == C.TRACK_TYPE_AUDIO }?.representations?.firstOrNull()
            ?: throw DashException(UNSUPPORTED_DASH, 0)
        val format = representation.format
        periods += MountedPeriod(
            number, format.id, Util.usToMs(reader.getPeriodDurationUs(number)), representation.index?.firstSegmentNum?.toInt() ?: 0,
            period.startMs, format.bitrate, format.codecs, format.language, format.label,
            format.channelCount.takeIf { it > 0 }, format.sampleRate.takeIf { it > 0 }, format.roleFlags,
            format.sampleMimeType, format.selectionFlags,
        )
    }
    val end = periods.lastOrNull()?.let { (it.startTimeMs ?: 0L) + it.durationMs } ?: 0L
    return DashAudioSelection(periods, 0L, end)
}

/** A segment's or initialization's address against the representation's [base], with its byte range. */
private fun resourceOf(uri: RangedUri, base: String): RayDashResource {
    val range = when {
        uri.length != C.LENGTH_UNSET.toLong() -> ByteRange(uri.start, uri.length)
        uri.start == 0L -> null
        else -> throw DashException(UNSUPPORTED_DASH, 0)
    }
    return RayDashResource(uri.resolveUriString(base), range)
}
