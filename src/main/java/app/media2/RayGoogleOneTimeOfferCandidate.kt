/*
 * Pairs an optional offer token and id with rental and preorder flags.
 */
package app.media2

private data class RayGoogleOneTimeOfferCandidate(
    val offerToken: String?,
    val offerId: String?,
    val isRental: Boolean,
    val isPreorder: Boolean
)
