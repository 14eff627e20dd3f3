package app.media2

import java.security.MessageDigest

data class DashAudioSelection(val periods: ArrayList<MountedPeriod>, val startTime: Long, val endTime: Long) {
    /**
     * Prints only the period count, not the periods or time bounds.
     */
    override fun toString(): String = "RayDashAudioSelection(periods=${periods.size})"

    companion object {
        /** Feeds one value to the digest as [feed] does. */
        fun feedDigest(digest: MessageDigest, value: String?) = digest.feed(value)

        // Feeds the byte length (-1 for null), a zero separator and the UTF-8 bytes.
        fun MessageDigest.feed(value: String?) {
            val bytes = value?.toByteArray(Charsets.UTF_8)
            // The length prefix keeps "ab"+"c" apart from "a"+"bc"; "ab" feeds "2", 0, then its
            // bytes. -1 marks null.
            update((bytes?.size ?: -1).toString().toByteArray(Charsets.US_ASCII))
            update(0)
            bytes?.let { update(it) }
        }
    }
}
