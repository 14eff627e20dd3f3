package app.media2

/**
 * The MPEG-TS audio the channel audio checks accept (TsStreamUtils.hasAudioDescriptor): the PMT
 * stream types that are audio by themselves, and for private PES (stream type 6) the descriptor
 * tags and registration names that mark audio.
 */
object MimeTypes {
    /** MPEG-1/2 audio, AAC (ADTS, LATM), AC-3, DTS, TrueHD, E-AC-3, AC-4. */
    val SupportedFormats: Set<Int> = setOf(0x03, 0x04, 0x0F, 0x11, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x8A, 0xAC)

    /** The AC-3, E-AC-3 and DTS descriptor tags. */
    val dolbyStreamTypes: Set<Int> = setOf(0x6A, 0x7A, 0x7B)

    /** Registration descriptor (tag 5) format identifiers of audio. */
    val audioCodecNames: Set<String> = setOf("AC-3", "EAC3", "AC-4", "DTS1", "DTS2", "DTS3")
}
