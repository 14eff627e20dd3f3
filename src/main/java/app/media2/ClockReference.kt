package app.media2

object ClockReference : () -> Any {
    /**
     * Returns wall-clock milliseconds as Any, so callers must cast it to Long. The value can jump
     * if the device clock changes.
     */
    override fun invoke(): Any = System.currentTimeMillis().toLong()

    /** Wall-clock milliseconds as Long, for the transfer journal. */
    val SystemUtc: () -> Long = { System.currentTimeMillis() }
}
