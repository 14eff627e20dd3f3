/*
 * Each invocation fetches CloudUploadProofs' proof for the stored request identity.
 */
package app.media2

class CredentialsFetchReference(val identity: RayCloudRequestIdentity) : () -> Any? {
    override fun invoke(): Any? = CloudUploadProofs.proof(identity)
}
