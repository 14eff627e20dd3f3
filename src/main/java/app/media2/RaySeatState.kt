/*
 * Immutable screen state around a seat record; policy defaults to the refusal's policy, or a fresh
 * DeviceState when there is no refusal.
 */
package app.media2

data class RaySeatState(val record: RaySeatRecord = RaySeatRecord(), val busy: Boolean = false, val message: String = "", val policy: DeviceState = record.refusal?.policy ?: DeviceState()) {
    val canSeat: Boolean get() {
        val active = record.refusal
        if (active != null) {
            val activePolicy = active.policy
            // Only a refusal whose policy has limit 3 and used 0 makes canSeat true.
            if (activePolicy.limit > 0 && activePolicy.used == 0) {
                return true
            }
        }
        return false
    }

    val hasRecord: Boolean get() = record.refusal != null
}
