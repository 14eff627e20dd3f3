/*
 * Checks the box structure of an MP4-style file through a `RandomAccessFile` and throws
 * `IOException` when any limit or layout rule fails. `parseBoxes` walks the sibling boxes between
 * two offsets and validates each header and size. It records `moov`/`moof` presence and entry
 * counts in shared `Ref` holders, then recurses into containers, `stsd` and sample entries, partly
 * through `parseBoxesWithFlags`. The step counter and the sample total are shared across the whole
 * recursion and the descriptor reads, so their limits apply to the file as a whole. `esds`
 * descriptors are read with helpers that never pass a given limit. `isSameFormat` separately
 * compares two media3 `Format`s.
 */
package app.media2

import app.core.TimeCheck
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

object FormatCompat {

	/**
	 * Two formats match when the MIME type, sample rate and channel count are equal and every
	 * initialization array matches by content in order; other fields are ignored.
	 */
	fun isSameFormat(first: Format, next: Format): Boolean {
		val aData = first.initializationData
		val bData = next.initializationData
		return first.sampleMimeType == next.sampleMimeType &&
			first.sampleRate == next.sampleRate && first.channelCount == next.channelCount &&
			aData.size == bData.size && aData.indices.all {
			aData[it].contentEquals(bData[it])
		}
	}

	fun parseBoxes(
		checkTime: TimeCheck,
		steps: Ref.IntRef,
		f: RandomAccessFile, sawMoov: Ref.BooleanRef, sawMoof: Ref.BooleanRef, samples: Ref.LongRef,
		start: Long, end: Long, depth: Int, inSampleEntry: Boolean, parseCodecBoxes: Boolean,
	): Int {
		// The top level starts at depth 0, so at most 13 nesting levels are accepted.
		if (depth > 12) throw IOException("The video fragment metadata is too complex.")
		var pos = start
		var n = 0
		while (pos < end) {
			checkTime.invoke()
			// This counter is shared with `readDescriptorHeader`; more than 50,000 steps in total
			// throws.
			if (++steps.element > 50_000) throwInvalidMetadata()
			// Fewer than 8 bytes cannot hold a size and a type.
			if (end - pos < 8) throwInvalidMetadata()
			n++
			f.seek(pos)
			// The 32-bit size is read unsigned, so 0xFFFFFFFF becomes 4294967295 and not -1.
			var size = f.readInt().toLong() and 0xFFFF_FFFFL
			val type = ByteArray(4).also(f::readFully).toString(Charsets.US_ASCII)
			// In codec parsing, size 0 (run to the end) and size 1 (64-bit size) are rejected.
			if (parseCodecBoxes && size <= 1) throwInvalidMetadata()
			// Size 1 means a 64-bit size follows, which makes the header 16 bytes.
			val headerSize = if (size == 1L) {
				if (end - pos < 16) throwInvalidMetadata()
				size = f.readLong()
				16L
			} else 8L
			// Size 0 means the box runs to `end`.
			if (size == 0L) size = end - pos
			if (size < headerSize || size > end - pos) throw IOException("The video fragment is incomplete or invalid.")
			// `8 shl 20` is 8 MiB; only `mdat`, `free`, `skip` and `wide` may be larger.
			if (type !in setOf("mdat", "free", "skip", "wide") && size > 8 shl 20) throw IOException("The video fragment metadata is too large.")
			if (type == "moov") sawMoov.element = true
			if (type == "moof") sawMoof.element = true
			val dataStart = pos + headerSize
			// Offset of the entry count field from the start of the box payload
			val countOffset = when (type) {
				"ctts", "stsc", "stts", "stco", "co64", "stss", "stsd" -> 4L
				"stsz", "stz2" -> 8L
				"saiz", "saio", "sbgp" -> {
					if (size - headerSize < 4) throwInvalidMetadata()
					f.seek(dataStart)
					val flags = f.readInt()
					// The first int holds the version in its top byte and flags below it. For
					// example, `saiz` with flag bit 0 set reads its count at offset 13 instead of
					// 5.
					if (type == "sbgp") if (flags ushr 24 == 1) 12L else 8L
					else if (type == "saiz") if (flags and 1 != 0) 13L else 5L
					else if (flags and 1 != 0) 12L else 4L
				}
				"elst" -> 4L
				"trun" -> 4L
				else -> null
			}
			// Listed types add their unsigned 32-bit count to the shared total; other types yield
			// null.
			val count = countOffset?.let {
				if (size - headerSize < it + 4) throwInvalidMetadata()
				f.seek(dataStart + it)
				(f.readInt().toLong() and 0xFFFF_FFFFL).also {
					samples.element += it
					// A single box over 131,072 entries, or a running total over 262,144, throws.
					if (it > 131_072 || samples.element > 262_144) throw IOException("The video fragment contains too many samples.")
				}
			}
			if (type == "elst") {
				f.seek(dataStart)
				// Version 1 entries take 20 bytes and version 0 entries 12. With a 32-byte payload
				// at version 0, (32-8)/12 allows 2 entries.
				val version = f.readUnsignedByte()
				val entrySize = if (version == 1) 20 else 12
				if (version < 0 || version >= 2) throwInvalidMetadata()
				if (requireNotNull(count) > (size - headerSize - 8) / entrySize) throwInvalidMetadata()
			}

			// In codec mode, `esds` must hold an ES descriptor with tag 3 after 4 bytes of version
			// and flags.
			if (type == "esds" && parseCodecBoxes) {
				val end = pos + size
				f.seek(dataStart)
				skipBytes(f, 4L, end)
				var (tag, next) = readDescriptorHeader(checkTime, steps, f, end)
				if (tag != 3) throwInvalidMetadata()
				val esEnd = next
				skipBytes(f, 2L, esEnd)
				val flags = readUnsignedByteChecked(f, esEnd)
				// Flag bits 0x80, 0x40 and 0x20 each add optional fields that are skipped; bit
				// 0x40's length comes from the next byte.
				if (flags and 0x80 != 0) skipBytes(f, 2L, esEnd)
				if (flags and 0x40 != 0) skipBytes(f, readUnsignedByteChecked(f, esEnd).toLong(), esEnd)
				if (flags and 0x20 != 0) skipBytes(f, 2L, esEnd)
				var header = readDescriptorHeader(checkTime, steps, f, esEnd)
				if (header.first != 4) throwInvalidMetadata()
				val decEnd = header.second
				// This byte is looked up in media3 as an MP4 object type to get a MIME type, and
				// the next 12 bytes are skipped.
				val streamType = readUnsignedByteChecked(f, decEnd)
				skipBytes(f, 12L, decEnd)
				val mime = MimeTypes.getMimeTypeFromMp4ObjectType(streamType)
				val isAudioDts = mime in setOf("audio/mpeg", "audio/vnd.dts", "audio/vnd.dts.hd")
				// Except for the three listed audio types, the decoder config must have a child,
				// and its first child must have tag 5.
				if (!isAudioDts && f.filePointer == decEnd) throwInvalidMetadata()
				var isFirst = true
				while (f.filePointer < decEnd) {
					header = readDescriptorHeader(checkTime, steps, f, decEnd)
					if (isFirst && !isAudioDts && header.first != 5) throwInvalidMetadata()
					f.seek(header.second)
					isFirst = false
				}
				// Any descriptors left in the ES descriptor are skipped by their headers.
				while (f.filePointer < esEnd) f.seek(readDescriptorHeader(checkTime, steps, f, esEnd).second)
			}
			// Only one branch runs per box. Containers, plus `wave` in codec mode, recurse with
			// `inSampleEntry` false.
			if (type == "stsd") {
				// `stsd` needs an 8-byte header and at least 8 bytes per entry. Its children are
				// parsed as sample entries, and their number must equal the count.
				if (headerSize != 8L) throwInvalidMetadata()
				val entryEnd = pos + size
				if (requireNotNull(count) > (size - headerSize - 8) / 8) throwInvalidMetadata()
				if (parseBoxes(
						checkTime,
						steps,
						f,
						sawMoov,
						sawMoof,
						samples,
						dataStart + 8,
						entryEnd,
						depth + 1,
						true,
						true
					).toLong() != count
				) throwInvalidMetadata()
			} else if (inSampleEntry && type in audioSampleTypes) {
				// Audio sample entries skip 28 fixed bytes before their child boxes, and video
				// entries skip 78; flags 512 has bit 0x400 clear, so codec mode carries on.
				if (size - headerSize < 28) throwInvalidMetadata()
				parseBoxesWithFlags(
					checkTime,
					steps,
					f,
					sawMoov,
					sawMoof,
					samples,
					dataStart + 28,
					pos + size,
					depth + 1,
					true,
					512
				)
			} else if (inSampleEntry && type in videoSampleTypes) {
				if (size - headerSize < 78) throwInvalidMetadata()
				parseBoxesWithFlags(
					checkTime,
					steps,
					f,
					sawMoov,
					sawMoof,
					samples,
					dataStart + 78,
					pos + size,
					depth + 1,
					true,
					512
				)
			} else if (type in setOf(
					"moov",
					"trak",
					"mdia",
					"minf",
					"stbl",
					"mvex",
					"edts",
					"moof",
					"traf"
				) || (parseCodecBoxes && type == "wave")
			) parseBoxesWithFlags(
				checkTime,
				steps,
				f,
				sawMoov,
				sawMoof,
				samples,
				dataStart,
				pos + size,
				depth + 1,
				parseCodecBoxes,
				512
			)
			pos += size
		}
		// Returns how many sibling boxes were walked, which `stsd` checks against its count.
		return n
	}

	/**
	 * Always parses with `inSampleEntry` false, and keeps codec parsing only when flag bit 0x400
	 * is clear.
	 */
	fun parseBoxesWithFlags(
		checkTime: TimeCheck,
		steps: Ref.IntRef,
		f: RandomAccessFile,
		sawMoov: Ref.BooleanRef,
		sawMoof: Ref.BooleanRef,
		samples: Ref.LongRef,
		start: Long,
		end: Long,
		depth: Int,
		parseCodecBoxes: Boolean,
		flags: Int,
	) {
		parseBoxes(
			checkTime,
			steps,
			f,
			sawMoov,
			sawMoof,
			samples,
			start,
			end,
			depth,
			false,
			parseCodecBoxes && flags and 0x400 == 0
		)
	}

	/**
	 * Reads a byte only while the pointer is below `limit`.
	 */
	fun readUnsignedByteChecked(f: RandomAccessFile, limit: Long): Int {
		if (f.filePointer >= limit) throwInvalidMetadata()
		return f.readUnsignedByte()
	}

	// Reads an MPEG-4 descriptor tag and its variable-length size; returns the tag and the descriptor end offset
	fun readDescriptorHeader(checkTime: TimeCheck, steps: Ref.IntRef, f: RandomAccessFile, limit: Long): Pair<Int, Long> {
		checkTime.invoke()
		if (++steps.element > 50_000) throwInvalidMetadata()
		val tag = readUnsignedByteChecked(f, limit)
		var size = 0L
		// Reads up to four size bytes of 7 bits each, where a set high bit means another byte
		// follows; for example, 0x81 0x10 gives 144. A size over 8 MiB or past `limit` throws, and
		// so does a fifth continuation byte.
		repeat(4) {
			val next = readUnsignedByteChecked(f, limit)
			size = (size shl 7) or (next and 0x7F).toLong()
			if (next and 0x80 == 0) {
				if (size > 8 shl 20 || size > limit - f.filePointer) throwInvalidMetadata()
				return tag to f.filePointer + size
			}
		}
		throwInvalidMetadata()
	}

	fun throwInvalidMetadata(): Nothing = throw IOException("The video fragment metadata is invalid.")

	fun skipBytes(f: RandomAccessFile, n: Long, limit: Long) {
		// Moves only forward and never past `limit`.
		if (n < 0 || n > limit - f.filePointer) throwInvalidMetadata()
		f.seek(f.filePointer + n)
	}

	/**
	 * Four-character codes for audio sample entries; `videoSampleTypes` lists the video ones.
	 */
	val audioSampleTypes = setOf(
		"mp4a",
		"enca",
		"ac-3",
		"ec-3",
		"ac-4",
		"mlpa",
		"dtsc",
		"dtse",
		"dtsh",
		"dtsl",
		"dtsx",
		"samr",
		"sawb",
		"lpcm",
		"sowt",
		"twos",
		".mp2",
		".mp3",
		"mha1",
		"mhm1",
		"alac",
		"alaw",
		"ulaw",
		"Opus",
		"fLaC",
		"iamf",
		"ipcm",
		"fpcm"
	)
	val videoSampleTypes = setOf(
		"av01",
		"avc1",
		"avc3",
		"dav1",
		"dva1",
		"dvav",
		"dvh1",
		"dvhe",
		"encv",
		"H263",
		"h263",
		"hev1",
		"hvc1",
		"m1v ",
		"mp4v",
		"s263",
		"vp08",
		"vp09",
		"vvc1",
		"vvi1",
		"apv1"
	)
}
