/*
 * Holds the parameters for a channel group query. The short constructor means an empty search, no
 * cursor and a limit of 80.
 */
package app.media2

data class RayChannelGroupRequest(
    val contentType: String?,
    val search: String,
    val cursor: CatchupCursor?,
    val limit: Int,
    val customOrder: List<String>,
    val sourceIds: List<String>,
) {
    constructor(contentType: String?, customOrder: List<String>, sourceIds: List<String>) :
        this(contentType, "", null, 80, customOrder, sourceIds)

    companion object
}
