/*
 * Implements one single-argument function object whose behaviour is picked by the integer variant
 * given at construction, with index and target supplying each branch's data. invoke casts target
 * and its argument to the types its branch expects, so a mismatched pairing fails with
 * ClassCastException. The branches cover several unrelated tasks: inserting into a list, replacing
 * one entry of a Compose state list, updating a job record, opening a connection over a chosen
 * network, looking up a record and scheduling nested prefetches. The remaining branch validates
 * MPEG transport stream PAT and PMT sections against state kept on the demuxer across calls. A PMT
 * section is rejected unless a PAT section has already mapped its programme to that PID.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.codec

import android.net.Network
import androidx.compose.foundation.lazy.LazyListState as LazyItemState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import app.media2.IndexedList
import app.media2.ProgramTableSections as k_2
import io.garronor.ray.RayUploadJobService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import app.media2.RayTvStudioProgress
import app.media2.StudioTvJob
import app.media2.TsDemuxer
import app.media2.TsStreamUtils
import androidx.compose.foundation.lazy.layout.NestedPrefetchScope

// One callback type shared by several call sites; `variant` selects the behaviour.
class SwitchFunction : (Any?) -> Any? {
    /**
     * Chooses the branch in invoke: 0 to 5 have their own cases, and every other value, negative
     * ones included, falls through to the prefetch branch.
     */
    @JvmField
    val variant: Int

    /**
     * Depending on the variant, this is a list position, attempt count, network slot or record id;
     * in the demuxer branch it is the PID the section arrived on.
     */
    @JvmField
    val index: Int

    /**
     * Receiver for the chosen branch; its runtime type must match what that variant casts it to.
     */
    @JvmField
    val target: Any?

    constructor(index: Int, target: Any?, variant: Int) {
        this.variant = variant
        this.index = index
        this.target = target
    }

    /**
     * Stores the same fields as the first constructor with the first two parameters swapped, so
     * equal arguments give identical objects.
     */
    constructor(target: Any?, index: Int, variant: Int) {
        this.variant = variant
        this.target = target
        this.index = index
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (variant) {
            0 -> {
                val elements = target as Collection<Any?>
                // Inserts the whole collection before position index and shifts later elements; it
                // returns addAll's result, which is false when elements is empty.
                return (value as MutableList<Any?>).addAll(index, elements)
            }
            1 -> {
                val holder = target as MutableState<List<String>>
                val text = value as String
                // Copies the list so the state receives a new object; reassigning the same mutated
                // instance would compare equal under the default structural policy and not
                // register as a change.
                val list = ArrayList(holder.value)
                list[index] = text
                holder.value = list
                return Unit
            }
            2 -> {
                val demuxer = target as TsDemuxer
                val assemblers = demuxer.sectionAssemblers
                val section = value as ByteArray
                val pid = index
                // Counts elementary stream entries in a PMT section; only the non-zero PID branch
                // uses it, to cap entries at 64.
                var entryCount = 0
                // PID 0 carries the programme association table; any other PID a programme map section.
                if (pid == 0) {
                    TsStreamUtils.verifyPatCrc(section, 0, 12)
                    // Bit 0 of byte 5 is current_next_indicator; a section not yet applicable is
                    // ignored, but it is an error while no programme has been mapped.
                    if ((section[5].toInt() and 1) == 0) {
                        if (demuxer.metadata.isEmpty()) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                    } else {
                        // Bytes 3 and 4 hold the transport stream id; once one is recorded, a PAT
                        // carrying a different id counts as a changed programme inventory.
                        val streamId = TsStreamUtils.readUint16Strict(section, 3)
                        val knownStreamId = demuxer.trackPid
                        if (knownStreamId != null && knownStreamId != streamId) {
                            TsStreamUtils.throwProgrammeInventoryChanged()
                        }
                        demuxer.trackPid = streamId
                        val version = (section[5].toInt() ushr 1) and 0x1f
                        val sectionNumber = section[6].toInt() and 0xff
                        val lastSectionNumber = section[7].toInt() and 0xff
                        // A section is 8 header bytes, whole 4-byte entries and a 4-byte CRC, so
                        // size minus 12 must divide by 4; section numbers must not exceed the last
                        // one, which must be below 32.
                        if (sectionNumber > lastSectionNumber || lastSectionNumber >= 32 || (section.size - 12) % 4 != 0) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                        // Unless the object cached in timeBase matches this stream id, version and
                        // last section number, a new one is built from them and stored, and the
                        // section map is read from that object.
                        var patState = demuxer.timeBase
                        if (patState == null || patState.b != streamId || patState.c != version || patState.d != lastSectionNumber) {
                            patState = k_2(streamId, version, lastSectionNumber)
                            demuxer.timeBase = patState
                        }
                        val sections = patState.e as LinkedHashMap<Int, Map<Int, Int>>
                        val programs = LinkedHashMap<Int, Int>()
                        // Four-byte programme entries between the header and the CRC.
                        val range = 8 until section.size - 4 step 4
                        var offset = range.first
                        val last = range.last
                        val step = range.step
                        // Walks the progression by hand; the step is always 4 here, so the
                        // condition reduces to offset <= last.
                        if (step > 0 && offset <= last || step < 0 && last <= offset) {
                            while (true) {
                                val programNumber = TsStreamUtils.readUint16Strict(section, offset)
                                // Programme number 0 points at network information rather than a
                                // PMT and is skipped; any other entry must name a PID other than 0
                                // and 8191, the null-packet PID, and appear once per section.
                                if (programNumber != 0) {
                                    val pmtPid = TsStreamUtils.readUint16Strict(section, offset + 2) and 0x1fff
                                    if (pmtPid == 0 || pmtPid == 8191 || programs.put(programNumber, pmtPid) != null) {
                                        TsStreamUtils.throwAudioTrackUnavailable()
                                    }
                                }
                                if (offset == last) {
                                    break
                                }
                                offset += step
                            }
                        }
                        // A repeated section number must carry exactly the programmes it carried
                        // before; otherwise the section is rejected.
                        val previous = sections[sectionNumber]
                        if (previous != null && previous != programs) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                        sections[sectionNumber] = programs
                        val allPrograms = LinkedHashMap<Int, Int>()
                        for (sectionPrograms in sections.values) {
                            for ((programNumber, pmtPid) in sectionPrograms) {
                                // Merges every section received so far; a programme listed in two
                                // sections, or more than 256 programmes in total, is rejected.
                                if (allPrograms.put(programNumber, pmtPid) != null || allPrograms.size > 256) {
                                    TsStreamUtils.throwAudioTrackUnavailable()
                                }
                            }
                        }
                        // The PMT PID map gains programmes from the merged sections; PIDs already
                        // in the map are kept so later checks can report a change.
                        run {
                            val mapped = allPrograms + demuxer.metadata
                            if (mapped.isEmpty()) {
                                TsStreamUtils.throwAudioTrackUnavailable()
                            }
                            demuxer.metadata = mapped
                        }
                        // Once a programme is chosen, its PID in this PAT must equal the selected
                        // PID; its absence is tolerated only until every section up to
                        // lastSectionNumber has arrived.
                        val selectedProgram = demuxer.programNumber
                        if (selectedProgram != null) {
                            val mappedPid = allPrograms[selectedProgram]
                            if (mappedPid != null) {
                                val selectedPid = demuxer.selectedPid
                                if (selectedPid == null || mappedPid != selectedPid) {
                                    TsStreamUtils.throwProgrammeInventoryChanged()
                                }
                            }
                        }
                        if (selectedProgram != null && sections.size == lastSectionNumber + 1 && !allPrograms.containsKey(selectedProgram)) {
                            TsStreamUtils.throwProgrammeInventoryChanged()
                        }
                        // Without a selection, every known programme is checked the same way: its
                        // PID must not move, and once the table is complete it must still be
                        // listed.
                        if (selectedProgram == null) {
                            for ((programNumber, pmtPid) in demuxer.metadata) {
                                val mappedPid = allPrograms[programNumber]
                                if (mappedPid != null && mappedPid != pmtPid
                                    || sections.size == lastSectionNumber + 1 && !allPrograms.containsKey(programNumber)
                                ) {
                                    TsStreamUtils.throwProgrammeInventoryChanged()
                                }
                            }
                        }
                        val selectedPid = demuxer.selectedPid
                        // Keeps assemblers only for PIDs still of interest: the selected PMT PID,
                        // or else every mapped PMT PID.
                        assemblers.keys.retainAll(
                            if (selectedPid == null) demuxer.metadata.values.toSet()
                            else setOf(selectedPid)
                        )
                    }
                } else {
                    // Any non-zero PID is handled as a PMT section, which must already be mapped
                    // from a PAT to the programme it declares.
                    TsStreamUtils.verifyPatCrc(section, 2, 16)
                    if ((section[5].toInt() and 1) == 0) {
                        if (demuxer.programNumber == null) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                    } else {
                        val programNumber = TsStreamUtils.readUint16Strict(section, 3)
                        val mappedPid = demuxer.metadata[programNumber]
                        if (mappedPid == null || mappedPid != pid) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                        // Bytes 6 and 7 are the section and last section numbers; a PMT is
                        // accepted only as section 0 of 0.
                        if (section[6].toInt() != 0 || section[7].toInt() != 0) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                        val end = section.size - 4
                        // Skips the 12-bit programme info length past the 12-byte header; with a
                        // length of 6 the first stream entry starts at 18, and the info block in
                        // between is validated as descriptors.
                        var position = (TsStreamUtils.readUint16Strict(section, 10) and 0xfff) + 12
                        if (position > end) {
                            TsStreamUtils.throwAudioTrackUnavailable()
                        }
                        TsStreamUtils.validateAudioDescriptors(section, 12, position)
                        val streamPids = LinkedHashSet<Int>()
                        // Elementary stream entries: type, PID and descriptor block.
                        while (position < end) {
                            // Each entry needs 5 bytes for stream type, 13-bit PID and 12-bit info
                            // length, so a shorter tail or a 65th entry is rejected.
                            if (end - position < 5 || ++entryCount > 64) {
                                TsStreamUtils.throwAudioTrackUnavailable()
                            }
                            val streamPid = TsStreamUtils.readUint16Strict(section, position + 1) and 0x1fff
                            // Stream PIDs follow the same rules as PMT PIDs in the PAT: not 0, not
                            // 8191, and distinct within the section.
                            if (streamPid == 0 || streamPid == 8191 || !streamPids.add(streamPid)) {
                                TsStreamUtils.throwAudioTrackUnavailable()
                            }
                            val infoLength = TsStreamUtils.readUint16Strict(section, position + 3) and 0xfff
                            position += 5
                            // For an entry at 18 with info length 3, descriptors span 23 to 26 and
                            // the next entry starts at 26; they may not run into the CRC.
                            val infoEnd = infoLength + position
                            if (infoEnd > end) {
                                TsStreamUtils.throwAudioTrackUnavailable()
                            }
                            TsStreamUtils.validateAudioDescriptors(section, position, infoEnd)
                            position = infoEnd
                        }
                        // Everything after the section numbers and before the CRC is kept, so any
                        // later change to programme info or streams is caught byte for byte.
                        val body = section.copyOfRange(8, end)
                        val selected = demuxer.programNumber
                        // The first accepted PMT fixes the programme, its PID and its body; every
                        // later PMT must match all three.
                        if (selected != null) {
                            if (selected != programNumber) {
                                TsStreamUtils.throwProgrammeInventoryChanged()
                            }
                            val selectedPid = demuxer.selectedPid
                            if (selectedPid == null || selectedPid != pid) {
                                TsStreamUtils.throwProgrammeInventoryChanged()
                            }
                            val knownBody = requireNotNull(demuxer.pendingBytes)
                            if (!Arrays.equals(knownBody, body)) {
                                TsStreamUtils.throwProgrammeInventoryChanged()
                            }
                        } else {
                            demuxer.programNumber = programNumber
                            demuxer.selectedPid = pid
                            demuxer.pendingBytes = body
                            // From here on, only the selected PMT PID keeps its assembler.
                            assemblers.keys.retainAll(setOf(pid))
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val progress = target as RayTvStudioProgress
                val job = value as StudioTvJob
                // Copies the job with the progress fields; attempt is clamped, so 150 becomes 99
                // and -1 becomes 0, and a null remote id keeps the job's existing one.
                return job.copy(
                    stage = progress.stage, attempt = index.coerceIn(0, 99), remoteJobId = progress.remoteJobId ?: job.remoteJobId,
                    retryable = progress.waitingForConnection, paused = progress.cloudPaused, updatedAtMs = System.currentTimeMillis(),
                )
            }
            4 -> {
                val service = target as RayUploadJobService
                val url = value as URL
                // A missing network in slot index surfaces as IOException, the same type a failed
                // connection raises; the connection is opened through that network rather than the
                // default route.
                val network = service.networks.get(index) as Network? ?: throw IOException("Network unavailable")
                return network.openConnection(url) as HttpURLConnection
            }
            5 -> {
                val name = target as String
                val db = value as IndexedList
                // Only an unambiguous match counts; several matches give null.
                return db.items.singleOrNull { record -> record.id == index && record.tag == name }
            }
            else -> {
                target as LazyItemState
                val prefetch = value as NestedPrefetchScope
                val scope = Snapshot.currentThreadSnapshot
                val observer = scope?.readObserver
                Snapshot.restoreNonObservable(scope, Snapshot.makeCurrentNonObservable(scope), observer)
                var count = prefetch.nestedPrefetchItemCount
                // -1 means unspecified; fall back to two items.
                if (count == -1) {
                    count = 2
                }
                // Schedules count consecutive positions starting at index, so index 5 with the
                // default count gives 5 and 6; a count of 0 schedules nothing.
                for (i in 0 until count) {
                    prefetch.schedulePrefetch(index + i)
                }
                return Unit
            }
        }
    }
}
