package app.media2

internal class RayRequestException(
    val errorCode: Int,
    val detail: String?,
    val httpStatus: Int? = null,
    message: String = "Ray request failed ($errorCode).",
    val retryDelayMs: Long? = null,
) : Exception(message) {
    /** The revision and mutation of the entitlement the service holds now (an error reply's detail.current_revision). */
    var currentEntitlementRevision: Int? = null
    var currentEntitlementMutationId: Long? = null

    /** An error reply of a library request (ApiPostTask): its status, its code and the entitlement's revision. */
    constructor(errorCode: Int, code: String, currentEntitlementRevision: Int?, currentEntitlementMutationId: Long?) :
        this(errorCode, code, errorCode) {
        this.currentEntitlementRevision = currentEntitlementRevision
        this.currentEntitlementMutationId = currentEntitlementMutationId
    }
}
