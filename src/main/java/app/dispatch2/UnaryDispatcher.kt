package app.dispatch2

import app.media2.ActivationContext2
import io.sentry.Sentry
import io.sentry.protocol.User

/**
 * A one-argument callback that [kind] selects. Kind 19 is RayTelemetry's account dispatcher: each
 * account it is handed becomes Sentry's user and tags, as RayTelemetry.applyAccountToEvent names
 * them. The other kinds' callers are not in the build yet.
 */
class UnaryDispatcher(val kind: Int) {
    fun invoke(value: Any?): Any? {
        if (kind == 19 && value is ActivationContext2) {
            Sentry.configureScope { scope ->
                scope.user = User().apply { id = value.installationId; email = value.email }
                value.installationId?.let { scope.setTag("ray.installation_id", it) }
                scope.setTag("ray.activation_state", value.state)
                scope.setTag("ray.platform", value.platform)
                scope.setTag("surface", if (value.platform == "android_tv") "tv" else "mobile")
                scope.setTag("ray.license_plan", value.plan?.takeIf(String::isNotBlank) ?: "none")
            }
        }
        return Unit
    }
}
