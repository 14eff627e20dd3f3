package io.garronor.ray

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import app.media2.ActionDispatcher2
import app.media2.Analytics
import app.media2.MeasureThrottle
import app.media2.UploadStopException
import app.media2.StartupTask
import io.sentry.Sentry
import java.net.InetAddress
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun records(text: String) = ShadowLog.getLogsForTag("RayTelemetry").filter { text in it.msg }

    @Test
    fun theStartInitialisesTelemetryWithThePlaceholderDsnAndRecordsAPreviousExitOnce() {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_CRASH)
                .setTimestamp(System.currentTimeMillis() - 60_000)
                .build(),
        )
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()
        // MainActivity's setup starts telemetry 8 s after it runs.
        // At most 1000 rounds of the main looper (at least 20 s, however slow the machine).
        var rounds = 0
        while (records("Android previous process exit").isEmpty()) {
            assertTrue("timed out", rounds++ < 1000)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        assertEquals(1, records("Ray Android telemetry started").size)
        assertTrue(Sentry.isEnabled())
        // The start takes the runtime measurements (MeasureThrottle), in the background; another
        // call within the minute takes none.
        val deadline = System.currentTimeMillis() + 20_000
        while (MeasureThrottle.throttle.cachedSnapshot == null) {
            assertTrue("not measured", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        val sample = MeasureThrottle.throttle.cachedSnapshot
        assertTrue(sample.measurements.javaHeapMaxBytes > 0)
        MeasureThrottle.measureIfDue()
        Thread.sleep(200)
        assertSame(sample, MeasureThrottle.throttle.cachedSnapshot)
        // The placeholder DSN's host is this machine's (stubs/hosts): nothing leaves it.
        val dsn = URI(Sentry.getCurrentScopes().options.dsn!!)
        assertEquals("sentry.example", dsn.host)
        assertTrue(InetAddress.getByName(dsn.host).isLoopbackAddress)
        assertTrue(records("Android previous process exit").single().msg.contains("exit.reason=${ApplicationExitInfo.REASON_CRASH}"))
        // The account (nobody signed in) is Sentry's user, with its tags (FilterState kind 19).
        Sentry.configureScope { scope ->
            assertEquals("not_activated", scope.tags["ray.activation_state"])
            assertEquals("mobile", scope.tags["surface"])
        }
        // A cleared store (PreferenceCollector's signal) binds the account again: a new installation.
        val before = Sentry.getCurrentScopes().scope.tags["ray.installation_id"]
        app.getSharedPreferences("ray.store.v1", Context.MODE_PRIVATE).edit().clear().commit()
        rounds = 0
        while (Sentry.getCurrentScopes().scope.tags["ray.installation_id"] == before) {
            assertTrue("not rebound", rounds++ < 1000)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        // The next start reports no exit twice.
        StartupTask(0, app).run()
        assertEquals(1, records("Android previous process exit").size)
    }

    @Test
    fun aRecordIsRedactedBeforeItIsKept() {
        Analytics.recordWarning(
            "Upload failed for https://api.example/v1/jobs?email=ana@mail.example&token=abc123 with Bearer eyJa.eyJb.sig",
            mapOf("access_token" to "rpc1.secret", "detail" to "password=hunter2 while sending"),
        )
        val line = records("Upload failed").single().msg
        for (secret in listOf("ana@mail.example", "abc123", "eyJa.eyJb.sig", "rpc1.secret", "hunter2", "/v1/jobs")) {
            assertFalse(line, secret in line)
        }
        assertTrue(line, "https://api.example/[redacted]" in line)
    }

    @Test
    fun aStudioItemFailureIsReportedAsAnErrorAndAUserStopAsInfo() {
        // The Studio runner's reporter (SessionCache hands it ActionDispatcher2 kind 5).
        val report = ActionDispatcher2(5)
        report(IllegalStateException("decoder gave up"), "item_failed", "item-1")
        report(UploadStopException("user_cancelled", null), "item_failed", "item-2")
        report(IllegalStateException("lost"), "restore_failed", null)
        assertTrue(records("Studio TV subtitle item failed").single().msg.contains("ray.studio.item_id=item-1"))
        assertTrue(records("Studio TV subtitle item cancelled").single().msg.contains("item-2"))
        assertTrue(records("Studio TV recovery needs attention").single().msg.contains("restore_failed"))
    }
}
