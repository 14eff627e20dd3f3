/*
 * Pairs a nullable raw string with a list of organization memberships.
 */
package app.media2

internal data class SourceMembershipSnapshot(
    val raw: String?,
    val memberships: List<OrganizationMembership>
)
