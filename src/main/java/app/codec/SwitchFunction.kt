package app.codec

import android.net.Network
import app.ui.lazy.LazyItemState
import base.UnitValue
import collect.ArrayUtil
import collect.ListUtils
import collect.MapUtils
import collect.SetUtils
import com.google.crypto.tink.shaded.protobuf.k_2
import function.ValueCallback
import io.garronor.ray.RayUploadJobService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import app.media2.RayTvStudioProgress
import app.media2.StudioTvJob
import media.TransferDatabase
import app.media2.TsDemuxer
import app.media2.TsStreamUtils
import androidx.compose.foundation.lazy.layout.PrefetchRequest
import ranges.IntRangeUtil
import snapshot.ScopeManager
import state.ValueHolder

// One callback type shared by several call sites; `variant` selects the behaviour.
class SwitchFunction : ValueCallback {
    @JvmField
    val variant: Int

    @JvmField
    val index: Int

    @JvmField
    val target: Any?

    constructor(index: Int, target: Any?, variant: Int) {
        this.variant = variant
        this.index = index
        this.target = target
    }

    /**
     * Same fields as above, with target before index.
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
                // Index must lie within 0..size of the target list.
                return (value as MutableList<Any?>).addAll(index, elements)
            }
            1 -> {
                val holder = target as ValueHolder<List<String>>
                val text = value as String
                val list = ListUtils.toArrayList(holder.value)
                // Index must already exist in the list.
                list[index] = text
                holder.value = list
                return UnitValue.INSTANCE
            }
            2 -> {
                val demuxer = target as TsDemuxer
                val assemblers = demuxer.sectionAssemblers
                val section = value as ByteArray
                val pid = index
                var entryCount = 0
                // PID 0 carries the programme association table; any other PID a programme map section.
                if (pid == 0) {
                    TsStreamUtils.checkSection(section, 0, 12)
                    // Bit 0 of byte 5 is the current_next_indicator; a clear bit means the table
                    // is not yet in force and is not parsed.
                    if ((section[5].toInt() and 1) == 0) {
                        if (demuxer.programPmtPids.isEmpty()) {
                            TsStreamUtils.malformed()
                        }
                    } else {
                        val streamId = TsStreamUtils.readUInt16(section, 3)
                        val knownStreamId = demuxer.transportStreamId
                        if (knownStreamId != null && knownStreamId != streamId) {
                            TsStreamUtils.changed()
                        }
                        demuxer.transportStreamId = streamId
                        // Version is bits 1 to 5 of byte 5; 0x0b gives version 5.
                        val version = (section[5].toInt() ushr 1) and 0x1f
                        val sectionNumber = section[6].toInt() and 0xff
                        val lastSectionNumber = section[7].toInt() and 0xff
                        // A section is 8 header bytes, whole 4-byte entries and a 4-byte CRC, so
                        // size minus 12 must divide by 4; a 24-byte section holds three entries.
                        // More than 32 sections, or a number past the last, is reported as
                        // malformed.
                        if (sectionNumber > lastSectionNumber || lastSectionNumber >= 32 || (section.size - 12) % 4 != 0) {
                            TsStreamUtils.malformed()
                        }
                        var patState = demuxer.patState
                        // Stored sections are reset by a new k_2 whenever b, c or d differs from
                        // this section's stream id, version or last section number.
                        if (patState == null || patState.b != streamId || patState.c != version || patState.d != lastSectionNumber) {
                            patState = k_2(streamId, version, lastSectionNumber)
                            demuxer.patState = patState
                        }
                        val sections = patState.e as LinkedHashMap<Int, Map<Int, Int>>
                        val programs = LinkedHashMap<Int, Int>()
                        // Four-byte programme entries between the header and the CRC.
                        val range = IntRangeUtil.step(IntRangeUtil.until(8, section.size - 4), 4)
                        var offset = range.first
                        val last = range.last
                        val step = range.step
                        // The range is empty when the section has no entries (size 12 or less), so
                        // the loop body never runs.
                        if (step > 0 && offset <= last || step < 0 && last <= offset) {
                            while (true) {
                                val programNumber = TsStreamUtils.readUInt16(section, offset)
                                // Programme number 0 is skipped, so its PID never enters the map.
                                if (programNumber != 0) {
                                    val pmtPid = TsStreamUtils.readUInt16(section, offset + 2) and 0x1fff
                                    // PIDs 0 and 8191 (0x1fff) cannot be a PMT PID, and a
                                    // programme number repeated within one section is malformed.
                                    if (pmtPid == 0 || pmtPid == 8191 || programs.put(programNumber, pmtPid) != null) {
                                        TsStreamUtils.malformed()
                                    }
                                }
                                if (offset == last) {
                                    break
                                }
                                offset += step
                            }
                        }
                        val previous = sections[sectionNumber]
                        // A section number seen again must carry the same programmes as before.
                        if (previous != null && previous != programs) {
                            TsStreamUtils.malformed()
                        }
                        sections[sectionNumber] = programs
                        val allPrograms = LinkedHashMap<Int, Int>()
                        for (sectionPrograms in sections.values) {
                            for ((programNumber, pmtPid) in sectionPrograms) {
                                // Programmes are merged across all stored sections; a number
                                // repeated across sections, or more than 256 in total, is
                                // malformed.
                                if (allPrograms.put(programNumber, pmtPid) != null || allPrograms.size > 256) {
                                    TsStreamUtils.malformed()
                                }
                            }
                        }
                        // The PMT PID map is filled once, from the first section applied, not from
                        // the merged sections.
                        if (demuxer.programPmtPids.isEmpty()) {
                            val mapped = MapUtils.toMap(programs)
                            if (mapped.isEmpty()) {
                                TsStreamUtils.malformed()
                            }
                            demuxer.programPmtPids = mapped
                        }
                        val selectedProgram = demuxer.selectedProgram
                        if (selectedProgram != null) {
                            val mappedPid = allPrograms[selectedProgram]
                            if (mappedPid != null) {
                                val selectedPid = demuxer.selectedPmtPid
                                if (selectedPid == null || mappedPid != selectedPid) {
                                    TsStreamUtils.changed()
                                }
                            }
                        }
                        // Once lastSectionNumber + 1 sections are stored, a selected programme
                        // missing from them counts as a change.
                        if (selectedProgram != null && sections.size == lastSectionNumber + 1 && !allPrograms.containsKey(selectedProgram)) {
                            TsStreamUtils.changed()
                        }
                        if (selectedProgram == null) {
                            for ((programNumber, pmtPid) in demuxer.programPmtPids) {
                                val mappedPid = allPrograms[programNumber]
                                if (mappedPid != null && mappedPid != pmtPid
                                    || sections.size == lastSectionNumber + 1 && !allPrograms.containsKey(programNumber)
                                ) {
                                    TsStreamUtils.changed()
                                }
                            }
                        }
                        val selectedPid = demuxer.selectedPmtPid
                        // Assemblers are kept only for the selected PMT PID, or for all known PMT
                        // PIDs while none is selected.
                        assemblers.keys.retainAll(
                            if (selectedPid == null) ListUtils.toSet(demuxer.programPmtPids.values)
                            else SetUtils.setOf(selectedPid)
                        )
                    }
                } else {
                    TsStreamUtils.checkSection(section, 2, 16)
                    if ((section[5].toInt() and 1) == 0) {
                        if (demuxer.selectedProgram == null) {
                            TsStreamUtils.malformed()
                        }
                    } else {
                        val programNumber = TsStreamUtils.readUInt16(section, 3)
                        val mappedPid = demuxer.programPmtPids[programNumber]
                        if (mappedPid == null || mappedPid != pid) {
                            TsStreamUtils.malformed()
                        }
                        // Section number and last section number must both be zero, so a PMT is a
                        // single section.
                        if (section[6].toInt() != 0 || section[7].toInt() != 0) {
                            TsStreamUtils.malformed()
                        }
                        val end = section.size - 4
                        // Stream entries start after the 12-byte header plus the 12-bit programme
                        // info length; a length of 6 puts them at 18.
                        var position = (TsStreamUtils.readUInt16(section, 10) and 0xfff) + 12
                        if (position > end) {
                            TsStreamUtils.malformed()
                        }
                        TsStreamUtils.checkDescriptors(section, 12, position)
                        val streamPids = LinkedHashSet<Int>()
                        // Elementary stream entries: type, PID and descriptor block.
                        while (position < end) {
                            // Each entry needs at least 5 bytes before the CRC, and at most 64
                            // entries are accepted.
                            if (end - position < 5 || ++entryCount > 64) {
                                TsStreamUtils.malformed()
                            }
                            val streamPid = TsStreamUtils.readUInt16(section, position + 1) and 0x1fff
                            // Stream PIDs must not be 0 or 8191 and must be unique within the
                            // section.
                            if (streamPid == 0 || streamPid == 8191 || !streamPids.add(streamPid)) {
                                TsStreamUtils.malformed()
                            }
                            val infoLength = TsStreamUtils.readUInt16(section, position + 3) and 0xfff
                            position += 5
                            val infoEnd = infoLength + position
                            if (infoEnd > end) {
                                TsStreamUtils.malformed()
                            }
                            TsStreamUtils.checkDescriptors(section, position, infoEnd)
                            position = infoEnd
                        }
                        // Bytes 8 up to the CRC are kept so a later PMT with any different content
                        // is reported as a change.
                        val body = ArrayUtil.copyRange(section, 8, end)
                        val selected = demuxer.selectedProgram
                        if (selected != null) {
                            if (selected != programNumber) {
                                TsStreamUtils.changed()
                            }
                            val selectedPid = demuxer.selectedPmtPid
                            if (selectedPid == null || selectedPid != pid) {
                                TsStreamUtils.changed()
                            }
                            val knownBody = requireNotNull(demuxer.pmtBody)
                            if (!Arrays.equals(knownBody, body)) {
                                TsStreamUtils.changed()
                            }
                        } else {
                            // The first accepted PMT selects its programme and PID, and from then
                            // on only that PID is assembled.
                            demuxer.selectedProgram = programNumber
                            demuxer.selectedPmtPid = pid
                            demuxer.pmtBody = body
                            assemblers.keys.retainAll(SetUtils.setOf(pid))
                        }
                    }
                }
                return UnitValue.INSTANCE
            }
            3 -> {
                val job = target as StudioTvJob
                return RayTvStudioProgress.copyWith(
                    value as RayTvStudioProgress, null, job.name, IntRangeUtil.coerceIn(index, 0, 99), null, null, null,
                    null, false, job.status, job.statusText, job.updatedAt, null, 0L, 233375
                )
            }
            4 -> {
                val service = target as RayUploadJobService
                val url = value as URL
                // No network at this index gives an IOException rather than a null connection.
                val network = service.networks.get(index) as Network? ?: throw IOException("Network unavailable")
                return network.openConnection(url) as HttpURLConnection
            }
            5 -> {
                val name = target as String
                val db = value as TransferDatabase
                // Only an unambiguous match counts; several matches give null.
                return db.records.singleOrNull { record -> record.slot == index && record.name == name }
            }
            else -> {
                target as LazyItemState
                val prefetch = value as PrefetchRequest
                val scope = ScopeManager.currentScope()
                val observer = scope?.readObserver()
                ScopeManager.restoreObservable(scope, ScopeManager.enterNonObservable(scope), observer)
                var count = prefetch.itemCount
                // -1 means unspecified; fall back to two items.
                if (count == -1) {
                    count = 2
                }
                // Prefetches index through index + count - 1; index 10 with count 2 schedules 10
                // and 11, and a count of 0 schedules none.
                for (i in 0 until count) {
                    prefetch.schedulePrefetch(index + i)
                }
                return UnitValue.INSTANCE
            }
        }
    }
}
