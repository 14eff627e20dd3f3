/*
 * Carries a custom stream's name, URL and provider sign-in consent flag.
 */
package app.media2

data class CustomStreamRequest(
    val name: String,
    val streamUrl: String,
    val providerSignInConsent: Boolean,
) {
    /**
     * Prints under the RayCustomStreamRequest name.
     */
    override fun toString(): String =
        "RayCustomStreamRequest(name=$name, streamUrl=$streamUrl, providerSignInConsent=$providerSignInConsent)"
}
