/*
 * Pairs a readiness flag with a message; toString prints another class label.
 */
package app.media2

data class SupportMessengerState(val ready: Boolean, val message: String) {
    override fun toString(): String = "RaySupportMessengerState(ready=$ready, message=$message)"
}
