package app.media2

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import app.dispatch.LogTemplate
import io.sentry.Sentry
import io.sentry.SentryLogLevel
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.logger.ILoggerApi
import io.garronor.ray.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// The pieces RayTelemetry calls that the build did not hold: its account values, Sentry's options
// with the placeholder DSN, and its start from MainActivity.

/** The account that telemetry records carry (the thread-local's value, ThreadLocalElement). */
data class TelemetryAccount(
    val installationId: String?,
    val platform: String,
    val email: String?,
    val state: String,
    val plan: String?,
)

typealias ThreadScopedValue = TelemetryAccount

/** An account for a record; [captured] is true when it came from the running operation's thread. */
data class AccountSnapshot(val account: TelemetryAccount, val captured: Boolean)

/** The stored account as RayTelemetry's account dispatcher keeps it. */
data class ActivationContext2(
    val installationId: String?,
    val state: String,
    val platform: String,
    val email: String?,
    val plan: String?,
)

/** The store's account for telemetry; [defaultState] when nobody is signed in. */
fun RayStore.loadAccount(defaultState: String, installation: String? = null): ActivationContext2 {
    val account = currentAccount()
    val television = (appContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)
        ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    return ActivationContext2(
        installation ?: installationId(),
        if (account != null) "activated" else defaultState,
        if (television) "android_tv" else "android",
        account?.emailAddress,
        account?.planName,
    )
}

/**
 * PreferenceCollector.collectInto's collector (RayTelemetry.start): each signal of a changed
 * installation or account key binds the store's account again.
 */
@Suppress("UNUSED_PARAMETER")
operator fun ImportCounts.invoke(scope: CoroutineScope, store: SessionStore): FlowCollector<Unit> =
    FlowCollector { RayTelemetry.bindStore(store, null) }

/** Sentry's options: the given DSN, and no personal data beyond what the records carry, redacted. */
class TelemetryOptions(private val dsn: String) : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    override fun configure(options: SentryAndroidOptions) {
        options.dsn = dsn
        options.isSendDefaultPii = false
        options.logs.isEnabled = true
        options.setBeforeSend { event, _ -> RayTelemetry.applyAccountToEvent(event); event }
    }
}

/** The Sentry log attribute type of a value. */
fun attributeType(value: Any?): String = when (value) {
    is Boolean -> "boolean"
    is Int, is Long -> "integer"
    is Number -> "double"
    else -> "string"
}

/** Sentry 8.12's logger takes no attributes: the line goes with its redacted message. */
fun ILoggerApi.f(level: SentryLogLevel, template: LogTemplate, message: String) = log(level, message)

fun Redactor.redactText(value: String?): String = redactText(value ?: "")

/** Failures that need no exception report: cancellations, timeouts, unreachable hosts, 4xx answers, sign-in. */
fun ImportCounts.isExpected(error: Throwable): Boolean = when (error) {
    is CancellationException, is java.net.UnknownHostException, is java.net.ConnectException,
    is java.net.NoRouteToHostException, is java.io.InterruptedIOException, is SignInRequiredException -> true
    is ApiException -> error.statusCode in 400..499
    else -> false
}

/** Exits newer than [reportedThroughMs] and not in the future, oldest first, each once. */
fun BillingUtils.filterRecentUnique(exits: List<ProcessExitRecord>, reportedThroughMs: Long, nowMs: Long): List<ProcessExitRecord> =
    exits.filter { it.timestampMs > reportedThroughMs && it.timestampMs <= nowMs }.distinct().sortedBy { it.timestampMs }

/** The attributes of one process exit record. */
fun BillingUtils.exitAttributes(exit: ProcessExitRecord, nowMs: Long): Map<String, Any?> = mapOf(
    "exit.reason" to exit.reason,
    "exit.status" to exit.status,
    "exit.importance" to exit.importance,
    "exit.age_ms" to nowMs - exit.timestampMs,
    "exit.pss_kb" to exit.pssKb,
    "exit.rss_kb" to exit.rssKb,
)
