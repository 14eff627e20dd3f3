package app.media2

// Names ElfImageInfo uses that no file holds, written from its own calls.

/**
 * The debug id Sentry files an ELF image under, from its code id (the build id as hex), or null where the code id
 * is no even-length hex (Reading: ElfImageInfo.toDebugImage's `kd.pe_2.a(codeId)`, whose null keeps the raw code
 * id; Sentry's ELF convention: the build id's first 16 bytes, zero-padded, as a GUID whose first three fields are
 * little-endian).
 */
fun elfDebugId(codeId: String): String? {
    if (codeId.length % 2 != 0) return null
    val bytes = ByteArray(16)
    for (i in 0 until minOf(16, codeId.length / 2)) {
        val hi = Character.digit(codeId[2 * i], 16)
        val lo = Character.digit(codeId[2 * i + 1], 16)
        if (hi < 0 || lo < 0) return null
        bytes[i] = ((hi shl 4) or lo).toByte()
    }
    for (i in 2 * minOf(16, codeId.length / 2) until codeId.length) {
        if (Character.digit(codeId[i], 16) < 0) return null
    }
    bytes.reverse(0, 4)
    bytes.reverse(4, 6)
    bytes.reverse(6, 8)
    val hex = bytes.joinToString("") { "%02x".format(it) }
    return "${hex.substring(0, 8)}-${hex.substring(8, 12)}-${hex.substring(12, 16)}-${hex.substring(16, 20)}-${hex.substring(20)}"
}
