/*
 * Bundles a refusal message, takeover flag and policy; toString labels it RaySeatRefusal.
 */
package app.media2

data class SeatRefusal(
    val message: String,
    val takeoverRequired: Boolean,
    val policy: RaySeatPolicy,
) {
    override fun toString(): String =
        "RaySeatRefusal(message=$message, takeoverRequired=$takeoverRequired, policy=$policy)"
}
