/*
 * Holds the hidden, locked, unhidden and unlocked token sets for channels and groups, plus custom
 * channel and group orders and a parental PIN flag, as one immutable value. A channel counts as
 * hidden or locked when its own key is in the channel set or when its genre, treated as a group
 * name, is hidden or locked at group level.
 */
package app.media2

data class ChannelManagementState(
    val hiddenChannelTokens: Set<String> = emptySet(),
    val hiddenGroupTokens: Set<String> = emptySet(),
    val lockedChannelTokens: Set<String> = emptySet(),
    val lockedGroupTokens: Set<String> = emptySet(),
    val customOrder: List<String> = emptyList(),
    val customGroupOrder: List<String> = emptyList(),
    @JvmField val hasParentalPin: Boolean = false,
    val unhiddenGroupTokens: Set<String> = emptySet(),
    val unlockedGroupTokens: Set<String> = emptySet(),
) {
    /**
     * The containsToken extension decides group state from both the positive set and its override
     * set (unhidden or unlocked).
     */
    fun isGroupHidden(group: String) = group.containsToken(hiddenGroupTokens, unhiddenGroupTokens)
    fun isGroupLocked(group: String) = group.containsToken(lockedGroupTokens, unlockedGroupTokens)
    /**
     * A hidden genre hides the channel even when its own key is absent from hiddenChannelTokens.
     */
    fun isChannelHidden(channel: RayChannel) = channel.channelKey() in hiddenChannelTokens || isGroupHidden(channel.genre)
    /**
     * Locking follows the same rule: either the channel key or the genre's group state is enough.
     */
    fun isChannelLocked(channel: RayChannel) = channel.channelKey() in lockedChannelTokens || isGroupLocked(channel.genre)

    /** Whether the channel itself is hidden (the actions sheet's Hide, StateRefreshAction kind 0, turns it the other way). */
    fun hasFirstFlag(channel: RayChannel) = channel.channelKey() in hiddenChannelTokens

    /** Whether the channel itself is locked (its Lock / Unlock, StateRefreshAction kind 1). */
    fun hasSecondFlag(channel: RayChannel) = channel.channelKey() in lockedChannelTokens

    /**
     * The companion builds the same value from positional arguments, in constructor order.
     */
    companion object {
        /** The state in declaration order, as the store writes it. */
        fun of(
            hiddenChannelTokens: Set<String>,
            hiddenGroupTokens: Set<String>,
            lockedChannelTokens: Set<String>,
            lockedGroupTokens: Set<String>,
            customOrder: List<String>,
            customGroupOrder: List<String>,
            hasParentalPin: Boolean,
            unhiddenGroupTokens: Set<String>,
            unlockedGroupTokens: Set<String>,
        ) = ChannelManagementState(
            hiddenChannelTokens, hiddenGroupTokens, lockedChannelTokens, lockedGroupTokens, customOrder,
            customGroupOrder, hasParentalPin, unhiddenGroupTokens, unlockedGroupTokens,
        )
    }

    /**
     * Prints all nine fields in declaration order under the label RayChannelManagementState, not
     * the class name.
     */
    override fun toString() =
        "RayChannelManagementState(hiddenChannelTokens=$hiddenChannelTokens, hiddenGroupTokens=$hiddenGroupTokens" +
            ", lockedChannelTokens=$lockedChannelTokens, lockedGroupTokens=$lockedGroupTokens, customOrder=$customOrder" +
            ", customGroupOrder=$customGroupOrder, hasParentalPin=$hasParentalPin, unhiddenGroupTokens=$unhiddenGroupTokens" +
            ", unlockedGroupTokens=$unlockedGroupTokens)"
}
