/*
 * Moves the tracked channel one step with BillingUtils.moveChannelTo. Kind 0 passes +1, every
 * other kind passes -1, and the two list arguments are not used.
 */
package app.media2

internal class MoveDirectionHandler(
    private val tracker: RayChannel,
    private val items: List<ChannelManagementItem>,
    private val kind: Int,
) : (ChannelManagementState, List<*>, List<*>) -> ChannelManagementState {
    override fun invoke(state: ChannelManagementState, reserved: List<*>, extra: List<*>): ChannelManagementState {
        when (kind) {
            0 -> return BillingUtils.moveChannelTo(state, tracker, 1, items)
            else -> return BillingUtils.moveChannelTo(state, tracker, -1, items)
        }
    }
}
