package app.media2

// The names ActivationRequestCoroutine calls (an account request posted with the account's e-mail
// address and licence key). Nothing in the first commit makes the coroutine; these hold only what
// it reads.

/** The check the request runs when the service refuses the account (postJson's onAuthFailure). */
interface SourceImpBoots {
    fun check()
}

/** One request: its kind, an optional name and the value sent under the kind's key. */
class RayActivationTwo(val type: RayActivationKind, val name: String?, val value: Any?)

/** A kind of request: the body key its value goes under and the route it is posted to. */
class RayActivationKind(val valueKey: String, val route: String)

/** A route's address under the channels API (a reading: the companion's one path-to-address builder). */
fun RayApiClient.Companion.routePath(route: String): String = channelsApiUrl(route)
