/*
 * Pairs one channel management state with its list of television control mutations.
 */
package app.media2

internal data class RayChannelControlPlan(
    val state: ChannelManagementState,
    val mutations: List<TelevisionControlMutation>
)
