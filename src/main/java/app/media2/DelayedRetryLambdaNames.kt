package app.media2

// The names DelayedRetryLambda.kt uses that no file holds.

/**
 * The pending choice DelayedRetryLambda focuses the row of (its `PlaybackState`, not the player's
 * `PlaybackState` = `PlayerState`): the three values its `when` names, nothing more is known.
 */
enum class DecoderChoice { Hardware, Software, Unpinned }
