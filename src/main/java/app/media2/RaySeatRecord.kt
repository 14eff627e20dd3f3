/*
 * Holds an optional session id and an optional refusal, both defaulting to null.
 */
package app.media2

data class RaySeatRecord(
    val sessionId: String? = null,
    val refusal: SeatRefusal? = null,
)
