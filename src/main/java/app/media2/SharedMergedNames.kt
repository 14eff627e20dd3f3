package app.media2

import java.util.UUID

// Names the merged classes of part shared-1 (ActionLambda2, ...) call that no other file of the
// first commit holds, written from their calls.

/**
 * One extra subtitle line a TV viewer adds beside the main one (ProfileSwitchAction, DeferredTask
 * kind 22): a new entry gets a fresh id; [accountKey] ties it to the account it was made for.
 */
data class TvAdditionalSubtitle(
    @JvmField val id: String = UUID.randomUUID().toString(),
    @JvmField val accountKey: String? = null,
)

/** The group key normalisation under the holder name ActionLambda2 kind 1 calls it by. */
object KeywordNormalizer {
    fun normalizeKeywords(text: String): String = app.media2.normalizeKeywords(text)
}

/** The argument checks of the owner-scoped stores. */
object InputChecks {
    /** An owner is a 64-digit lowercase hex digest (ActionLambda2 kind 8); any other is refused. */
    fun throwInvalidOwner(): Nothing = throw IllegalArgumentException("Invalid owner")
}
