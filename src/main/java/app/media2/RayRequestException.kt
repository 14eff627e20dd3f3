package app.media2

internal class RayRequestException(
    val errorCode: Int,
    val detail: String?,
    val httpStatus: Int? = null,
    message: String = "Ray request failed ($errorCode).",
    val retryDelayMs: Long? = httpStatus?.toLong(),
) : Exception(message)
