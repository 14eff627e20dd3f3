package app.media2

import org.json.JSONObject

// The names under which the channel controls (ChannelControlStore, ChannelManagementState) call
// the token helpers of KeyHelper and ChannelSettingsParser.

/** The order token of a group: the same hash the hidden and locked group sets hold. */
fun rayChannelGroupOrderToken(group: String): String = KeyHelper.groupKey(group)

/** The token a channel is hidden, locked and ordered by. */
internal fun RayChannel.channelKey(): String = KeyHelper.channelKey(this)

/** True when this group's token is in [tokens] and not let through again by [exceptions]. */
internal fun String.containsToken(tokens: Set<String>, exceptions: Set<String>): Boolean {
    val token = KeyHelper.groupKey(this)
    return token in tokens && token !in exceptions
}

internal fun ChannelSettingsParser.readTokenList(key: String, root: JSONObject): MutableList<String> =
    readStringArray(key, root)

internal fun ChannelSettingsParser.decodeBody(mode: Int, encoded: String): ChannelManagementState =
    decodeSettings(mode, encoded)

internal val ChannelSettingsParser.tokenPattern: Regex get() = HASH_PATTERN

/** The channel controls under the name the browse filters and group screens give them. */
typealias AccountFilter = ChannelManagementState

/** Whether a group is hidden, by its own token and not let through again. */
fun ChannelManagementState.isHidden(group: String): Boolean = isGroupHidden(group)

/** The group page cursor under the name the group pages give it. */
typealias ChannelGroupCursor = RayChannelGroupCursor

/** The group page cursor under the name the group request gives it. */
typealias CatchupCursor = RayChannelGroupCursor

/** A group name as channel preferences key it: trimmed and lower-cased alike in every locale. */
fun normalizeKeywords(text: String): String = text.trim().lowercase(java.util.Locale.ROOT)

/** A queued channel or group preference change under the name its senders give it. */
typealias ChannelPreferenceMutation = RayChannelPreferenceMutation

/** A synced channel or group preference under the name its pages give it. */
typealias ChannelPreference = RayChannelPreference

/** The holder R8 gave the group key normalisation that channel preferences call. */
object NetworkStats {
    fun normalizeKeywords(text: String): String = app.media2.normalizeKeywords(text)
}
