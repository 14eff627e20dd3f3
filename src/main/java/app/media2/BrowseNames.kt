package app.media2

/** A channel of the channel management lists (the channels shown, as MoveDirectionHandler moves one among them). */
typealias ChannelManagementItem = RayChannel

/** The translated text in the composer given (the decompiled labels' form of [translate]). */
fun LanguageSettings.translate(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

/** A change of the channel controls queued for the account (as a channel control plan lists them). */
typealias TelevisionControlMutation = ChannelPreferenceMutation

/** A channel read from a source and checked (each item of a channel page). */
typealias VerifiedChannel = RayChannel

/**
 * Whether a request's result still applies: the state it was made for ([expected]) is the one
 * held now ([current]) and it was made for the account signed in now ([key] against [currentKey]).
 */
fun ImportCounts.isStillCurrent(expected: Any?, current: Any?, key: String?, currentKey: String?): Boolean =
    expected == current && key == currentKey

/** Whether [other] is the same channel: the same stream (its cache key), as the paged lists key their rows. */
fun RayChannel.isSameEntry(other: RayChannel): Boolean = cacheKey == other.cacheKey

/**
 * The change "Unlock all channels" makes once the parental PIN is given (RetryAction's, tagged by
 * the path it took): every channel and group unlocked.
 */
class SyncCompletion(val tag: Int) : (ChannelManagementState) -> ChannelManagementState {
    override fun invoke(state: ChannelManagementState): ChannelManagementState =
        state.copy(lockedChannelTokens = emptySet(), lockedGroupTokens = emptySet())
}
