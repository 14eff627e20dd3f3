/*
 * Holds one seat reply: HTTP status, session, heartbeat, error and policy.
 */
package app.media2

data class RaySeatReply(
    val httpStatus: Int,
    val status: String,
    val sessionId: String?,
    val heartbeatSeconds: Int,
    val errorCode: String,
    val takeoverRequired: Boolean,
    val policy: DeviceState?,
    val message: String,
)
