package app.adapter

import app.media2.ActivationContext2
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.protocol.User

/**
 * Sentry's scope callbacks that [kind] selects. Kind 3 (FilterState kind 19, RayTelemetry's account
 * dispatcher) makes the account Sentry's user and sets the account's tags.
 */
class DispatchAdapter(private val kind: Int, private val first: Any?, private val second: Any?) : ScopeCallback {
    override fun run(scope: IScope) {
        if (kind == 3) {
            val account = first as ActivationContext2
            scope.user = second as User
            account.installationId?.let { scope.setTag("ray.installation_id", it) }
            scope.setTag("ray.activation_state", account.state)
            scope.setTag("ray.platform", account.platform)
            scope.setTag("surface", if (account.platform == "android_tv") "tv" else "mobile")
            scope.setTag("ray.license_plan", account.plan?.takeIf(String::isNotBlank) ?: "none")
        }
    }
}
