/*
 * Exposes the repository's storedAccountKey lookup as a no-argument String function, called again
 * on each invoke.
 */
package app.media2

class ReceiverCall(
    private val receiver: SubtitleRepository2,
) : () -> String {
    override fun invoke(): String = receiver.storedAccountKey()
}
