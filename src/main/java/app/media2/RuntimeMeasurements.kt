/*
 * Holds one snapshot of heap sizes, process memory and thread counts; nullable fields allow
 * missing readings.
 */
package app.media2

public data class RayRuntimeMeasurements(
    public val javaHeapCommittedBytes: Long,
    public val javaHeapFreeBytes: Long,
    public val javaHeapMaxBytes: Long,
    public val processPssKiB: Long?,
    public val processThreadCount: Int?,
    public val javaActiveThreadEstimate: Int?,
)
