package app.dispatch

import app.media2.AccountSnapshot
import app.media2.TelemetryAccount
import io.sentry.Scope
import io.sentry.SentryOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SwitchingTaskTest {
    /**
     * The scope RayTelemetry.recordError captures an unexpected error with (kind 1): the captured
     * account as user, tags and context; known subtitle origins and stages only; the redacted message.
     */
    @Test
    fun capturedErrorScopeCarriesTheAccountAndKnownSubtitleTags() {
        val scope = Scope(SentryOptions())
        val account = TelemetryAccount("inst-1", "android_tv", "a@b.example", "activated", " ")
        val attributes = mapOf(
            "ray.subtitle.origin" to "studio",
            "ray.subtitle.stage" to "uploading_everything",
            "token" to "Bearer abc.def",
        )
        SwitchingTask(1, AccountSnapshot(account, true), attributes, "Upload failed").run(scope)

        assertEquals("inst-1", scope.user?.id)
        assertEquals("tv", scope.tags["surface"])
        assertEquals("none", scope.tags["ray.license_plan"])
        assertEquals("captured", scope.tags["ray.operation.attribution"])
        assertEquals("studio", scope.tags["ray.feature"])
        assertFalse(scope.tags.containsKey("ray.subtitle.stage"))
        assertEquals("activated", (scope.contexts["ray._captured_account"] as Map<*, *>)["state"])
        assertEquals("Upload failed", scope.transactionName)

        // A later capture without an installation id takes the earlier one off the scope.
        SwitchingTask(1, AccountSnapshot(account.copy(installationId = null), false), emptyMap<String, Any?>(), "x").run(scope)
        assertFalse(scope.tags.containsKey("ray.installation_id"))
    }
}
