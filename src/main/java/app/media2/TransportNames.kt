package app.media2

/**
 * The names TransportRecorder and PsiSectionAssembler call for the transport-stream helpers in
 * TsStreamUtils: the byte readers as top-level and extension forms, the packet framing probe, and
 * the recorder's progress callback (the bytes written to the current buffer file so far).
 */
typealias ListenerFactory = (Long) -> Unit

/** The recorder's name for a [Framing] of that packet size and sync byte offset. */
fun PacketFraming(bytes: Int, offset: Int): Framing = Framing(bytes, offset)

/** The framing whose packets all start with the sync byte (188, 192 with a prefix, or 204), or null. */
fun detectPacketFraming(data: ByteArray): Framing? = TsStreamUtils.detectPacketSize(data)

fun ByteArray.readUint16(offset: Int): Int = TsStreamUtils.readUint16(this, offset)

fun readAdaptationLength(packet: ByteArray): Int? = TsStreamUtils.readAdaptationLength(packet)

@JvmName("packetPayloadStart")
fun ByteArray.readAdaptationLength(): Int? = TsStreamUtils.readAdaptationLength(this)

fun hasAudioDescriptor(format: Int, descriptors: ByteArray, offset: Int, end: Int): Boolean =
    TsStreamUtils.hasAudioDescriptor(format, descriptors, offset, end)
