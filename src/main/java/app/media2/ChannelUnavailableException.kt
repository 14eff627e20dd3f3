/*
 * Wraps a provider IOException with its recovery state, under a fixed retry-later message.
 */
package app.media2

import java.io.IOException

internal class ChannelUnavailableException(
    val recovery: ProviderRecoveryState,
    cause: IOException,
) : IOException("This channel provider is temporarily unavailable. Retry live subtitles in a moment.", cause)
