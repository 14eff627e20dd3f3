package app.media2

// The name StateSetterAction (brought in with its one maker, ChannelLoadLambda) uses that no file
// holds.

/**
 * StateSetterAction kind 11's mode, which the kind moves to the next constant (wrapping). No file
 * gives its constants, and nothing makes kind 11; written from that use alone.
 */
enum class CycleMode {
    ;

    companion object {
        @JvmField
        val VALUES: kotlin.enums.EnumEntries<CycleMode> = entries
    }
}
