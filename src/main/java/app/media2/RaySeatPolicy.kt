package app.media2

/**
 * With all defaults, the policy has zero seats and no pins or active devices.
 */
public data class RaySeatPolicy(
    public val seatCount: Int = 0,
    public val pinnedCount: Int = 0,
    public val floatingCount: Int = 0,
    public val pins: List<RaySeatPin> = emptyList(),
    public val activeDevices: List<SeatDevice> = emptyList(),
) {
    /** The seats a refusal counts against, and the devices already using them. */
    val limit: Int get() = seatCount

    val used: Int get() = activeDevices.size
}
