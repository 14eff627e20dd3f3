/*
 * Holds counters for an audio transport stream, a table of per-PID audio state and a packet
 * buffer, and turns them into a flat map of statistics keyed by name. The class never writes its
 * public fields itself. buildStats only reads them, binds one PID's state and converts its raw PTS
 * values to microseconds.
 */
package app.media2

class AudioTransportStats(
    private val programInfo: AudioTrackSelection?
) {
    val pidTable = LinkedHashMap<Int, AudioPid>()
    var packetSize = 0
    val packetBuffer = ByteArray(188)
    var invalidPackets = 0L

    var gapDecision = "not_checked"
    var ignoredAudioPids = 0L
    var outputGapUs = 0L
    var outputStartUs = 0L
    var nearestPtsEndDeltaUs = 0L
    var nearestPtsIntervalDeltaUs = 0L

    fun buildStats(): Map<String, Any?> {
        // The selection's bitrate is used as a PID key only when its channelCount is null. A key
        // found in pidTable binds as physical_id. Otherwise a table with exactly one PID binds to
        // that PID, and anything else is unavailable, which reports 0 for every per-PID value.
        val bitrate = programInfo?.bitrate?.takeIf { programInfo.channelCount == null }
        val binding = when {
            bitrate != null && pidTable.containsKey(bitrate) -> "physical_id"
            pidTable.size == 1 -> "unique_audio_pid"
            else -> "unavailable"
        }
        // The bound state feeds the per-PID entries below. Tick values are multiplied before they
        // are divided, so 180 ticks become 2_000 µs and 90_000 ticks become 1_000_000 µs.
        val state = when (binding) {
            "physical_id" -> bitrate?.let { pidTable[it] }
            "unique_audio_pid" -> pidTable.values.single()
            else -> null
        }
        // Raw PTS values count 90 kHz ticks.
        return mapOf(
            "audio.transport.audio_pid_count" to pidTable.size,
            "audio.transport.selected_pid_observed" to (state != null),
            "audio.transport.pid_binding" to binding,
            "audio.transport.raw_pts_count" to (state?.ptsCount ?: 0L),
            "audio.transport.first_raw_pts_us" to (state?.firstPts ?: 0L) * 1_000_000L / 90_000L,
            "audio.transport.last_raw_pts_us" to
                    (state?.lastPts ?: 0L) * 1_000_000L / 90_000L,
            "audio.transport.last_unwrapped_pts_us" to
                    (state?.lastUnwrappedPts ?: 0L) * 1_000_000L / 90_000L,
            "audio.transport.raw_pts_max_interval_us" to (state?.maxIntervalUs ?: 0L),
            "audio.transport.raw_pts_regressions" to (state?.regressions ?: 0L),
            "audio.transport.continuity_anomalies" to (state?.continuityGaps ?: 0L),
            "audio.transport.invalid_packets" to invalidPackets,
            "audio.transport.ignored_audio_pids" to ignoredAudioPids,
            "audio.transport.gap_decision" to gapDecision,
            "audio.transport.output_gap_us" to outputGapUs,
            "audio.transport.output_start_us" to outputStartUs,
            "audio.transport.nearest_pts_end_delta_us" to nearestPtsEndDeltaUs,
            "audio.transport.nearest_pts_interval_delta_us" to nearestPtsIntervalDeltaUs,
            "audio.transport.forward_gap_candidates" to (state?.forwardGaps?.size ?: 0)
        )
    }
}
