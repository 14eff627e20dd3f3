/*
 * Builds and posts a JSON activation request for one request kind. invoke copies its three
 * arguments into a fresh instance and runs invokeSuspend at once. invokeSuspend adds the kind's
 * name and value to the session's email address, licence key and the request id, then passes the
 * body to the service's postJson with the validator's check and the caller's callback, and returns
 * postJson's result unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media2

import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/** Suspend lambda that posts an activation request built from the request, its id and the session's credentials. */
class ActivationRequestCoroutine(
    val license: RayActivationSession,
    val service: SubtitleRepository2,
    val validator: SourceImpBoots,
    completion: Continuation<Any?>?,
) : SuspendLambda(4, completion), Function4<Any?, Any?, Any?, Any?, Any?> {

    var kind: RayActivationTwo? = null
    var identifier: String? = null
    var callback: Function0<Any?>? = null

    /**
     * Each call works on a new instance, so the fields set below are never shared between calls.
     */
    override fun invoke(kind: Any?, requestId: Any?, onResult: Any?, completion: Any?): Any? {
        val request = kind as RayActivationTwo?
        val id = requestId as String?
        val resultCallback = onResult as Function0<Any?>?
        val continuation = completion as Continuation<Any?>?
        val next = ActivationRequestCoroutine(license, service, validator, continuation)
        next.kind = request
        next.identifier = id
        next.callback = resultCallback
        return next.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // kind is set only by invoke, so this must run on an instance created there; a null kind
        // throws.
        val currentKind = kind!!
        val currentIdentifier = identifier
        val currentCallback = callback
        val type = currentKind.type
        val body = JSONObject()
        val name = currentKind.name
        if (name != null) {
            body.put("name", name)
        }
        body.put(type.valueKey, currentKind.value)
        // org.json drops a key whose value is null, so a null identifier sends no
        // client_request_id.
        val payload = body.put("email_address", license.emailAddress).put("license_key", license.licenseKey)
            .put("client_request_id", currentIdentifier)
        val path = SubtitleRepository2.routePath(type.route)
        // Bound reference to validator.check(), run by the request.
        val check: () -> Unit = validator::check
        return service.postJson(path, payload, null, null, license, check, currentCallback as (() -> Unit)?)
    }
}
