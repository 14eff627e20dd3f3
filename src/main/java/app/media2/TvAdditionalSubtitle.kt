package app.media2

import java.util.UUID

/**
 * One more subtitle track that a TV session waits on (at most three; MergedProducer kind 22 and
 * DeferredTask add them), with its own [id] and the account it is kept for.
 */
data class TvAdditionalSubtitle(
    val id: String = UUID.randomUUID().toString(),
    val accountKey: String? = null,
)
