/*
 * Records info, warning and error events. Each record always goes to Logcat, and goes to Sentry
 * too once start has initialised Sentry. In Sentry, events become breadcrumbs and structured logs,
 * and unexpected errors become captured exceptions. Records are tagged with the account from the
 * thread-local element if one is set, and otherwise with the account context bound in
 * accountDispatcher. applyAccountToEvent later turns a captured account, stored in an event's
 * contexts, into the event's user and tags, or strips identity when that data is malformed.
 */
package app.media2

import android.app.Application
import android.os.Build
import android.util.Log
import app.dispatch.LogTemplate
import app.dispatch.SwitchingTask
import app.dispatch2.FilterState
import app.media.DispatchAction
import app.support.TypedHolder
import io.sentry.SentryLevel
import io.sentry.SentryLogLevel
import io.garronor.ray.RayAndroidApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object RayTelemetry {
    // Messages and attributes pass through Redactor before they are logged locally or reported to Sentry.

    private val initLatch = CountDownLatch(1)

    @Volatile
    private var active = false

    /**
     * Set only after SentryAndroid.init succeeds; until then every record method writes to Logcat
     * alone.
     */
    @Volatile
    private var telemetryEnabled = false

    /**
     * pendingValue is written under accountDispatcher.lock but read without it by currentAccount,
     * buildAccount and boundAccount.
     */
    private val accountDispatcher = ValueDispatcher<ActivationContext2>(FilterState(19))

    internal val lock = Any()

    /** Set once the start has been handed to its thread (MainActivity's setup, TelemetryParts.kt). */
    @Volatile
    internal var started = false

    /**
     * The SupervisorJob keeps one failing background job from cancelling the others launched here.
     */
    internal val telemetryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal fun recordInfo(message: String?, attributes: Map<String, Any?>) {
        val enabled = telemetryEnabled
        if (enabled) {
            // Read on the calling thread, because currentAccount consults a thread-local.
            val captured = currentAccount()
            captureEvent(message, attributes, SentryLevel.INFO)
            logEvent(SentryLogLevel.INFO, message, attributes, captured)
        }
        Log.i("RayTelemetry", "${Redactor.redactText(message)} ${Redactor.redactMap(attributes)}")
    }

    /**
     * Errors that ImportCounts.isExpected accepts are recorded as a warning breadcrumb and log.
     * Any other error is logged at ERROR and captured as a Sentry exception, with the account,
     * attributes and message carried in SwitchingTask. The Logcat level follows the same split.
     */
    internal fun recordError(error: Throwable, message: String?, attributes: Map<String, Any?>) {
        val captured = currentAccount()
        val enabled = telemetryEnabled
        if (enabled) {
            val errMessage = error.message
            // The error text joins the attributes sent to Sentry, under "error.message" and
            // possibly null; the Logcat line adds it separately as redacted text.
            val withErr = attributes + ("error.message" to errMessage)
            if (ImportCounts.isExpected(error)) {
                captureEvent(message, withErr, SentryLevel.WARNING)
                logEvent(SentryLogLevel.WARN, message, withErr, captured)
            } else {
                logEvent(SentryLogLevel.ERROR, message, withErr, captured)
                val dispatch = SwitchingTask(1, captured, attributes, message)
                val sentry = io.sentry.Sentry.getCurrentScopes()
                val scope = io.sentry.Hint()
                sentry.captureException(error, scope, dispatch)
            }
        }
        val safeErrMessage = Redactor.redactText(error.message ?: "")
        val msg = "${Redactor.redactText(message)}: $safeErrMessage ${Redactor.redactMap(attributes)}"
        if (ImportCounts.isExpected(error)) {
            Log.w("RayTelemetry", msg)
        } else {
            Log.e("RayTelemetry", msg)
        }
    }

    internal fun recordWarning(message: String, attributes: Map<String, Any?>) {
        val enabled = telemetryEnabled
        if (enabled) {
            val captured = currentAccount()
            captureEvent(message, attributes, SentryLevel.WARNING)
            logEvent(SentryLogLevel.WARN, message, attributes, captured)
        }
        Log.w("RayTelemetry", "${Redactor.redactText(message)} ${Redactor.redactMap(attributes)}")
    }

    /**
     * Seeds the bound account only if none is bound yet, so a bindStore made earlier wins. Sentry
     * and its dependent jobs start only when the DSN is non-blank.
     */
    internal fun start(application: Application) {
        try {
            // Uses the application's component when the app is a RayAndroidApplication, and a new
            // SessionStore otherwise.
            val component = (application as? RayAndroidApplication)?.getComponent() ?: SessionStore(application)
            synchronized(accountDispatcher.lock) {
                if (accountDispatcher.pendingValue == null) {
                    val loaded = component.loadAccount("not_activated")
                    accountDispatcher.pendingValue = ActivationContext2(loaded.installationId, loaded.state, loaded.platform, loaded.email, loaded.plan)
                }
                accountDispatcher.notifyChanged()
            }
            val dsn = "https://PUBLIC_KEY@sentry.example/6".trim()
            // With a blank DSN, telemetryEnabled stays false and records reach Logcat only.
            if (dsn.isBlank()) {
                Log.i("RayTelemetry", "Sentry disabled because SENTRY_DSN is not configured.")
            } else {
                val options = TelemetryOptions(dsn)
                io.sentry.android.core.SentryAndroid.init(application, io.sentry.android.core.AndroidLogger(), options)
                // Enabled only after init, so no record reaches Sentry before the SDK exists.
                telemetryEnabled = true
                MeasureThrottle.enabled = true
                MeasureThrottle.measureIfDue()
                synchronized(accountDispatcher.lock) {
                    accountDispatcher.lastValue = null
                    accountDispatcher.notifyChanged()
                }
                telemetryScope.launch { PreferenceCollector(component).collectInto(this) }
                recordInfo("Ray Android telemetry started", emptyMap())
                // compareAndSet lets StartupTask launch once per process on API 30 and above, even
                // if start runs again.
                if (Build.VERSION.SDK_INT >= 30 && AppScopeHolder.started.compareAndSet(false, true)) {
                    val applicationContext = application.applicationContext
                    AppScopeHolder.scope.launch { StartupTask(0, applicationContext).run() }
                }
            }
        } finally { initLatch.countDown() }
    }

    /**
     * Breadcrumbs are not sent on their own; Sentry attaches them to later events from the current
     * scopes.
     */
    private fun captureEvent(message: String?, attributes: Map<String, Any?>, level: SentryLevel) {
        val event = io.sentry.Breadcrumb()

        event.category = "ray"
        event.level = level
        event.message = Redactor.redactText(message)

        for (entry in Redactor.redactMap(attributes).entries) {
            val key = entry.key
            val value = entry.value
            event.setData(key as String, value)
        }

        io.sentry.Sentry.getCurrentScopes().addBreadcrumb(event)
    }

    /**
     * Identity keys supplied by callers are dropped, so only the captured account can set the
     * "ray._operation_identity." attributes. The merged map is then redacted and each entry
     * wrapped with a type from attributeType.
     */
    private fun logEvent(level: SentryLogLevel, message: String?, attributes: Map<String, Any?>, captured: AccountSnapshot?) {
        MeasureThrottle.measureIfDue()

        val logs = io.sentry.Sentry.getCurrentScopes().logger()
        val item = captured?.account
        val combined = buildMap<String, Any?> {
            putAll(attributes.filterNot { it.key.startsWith("ray._operation_identity.") })
            if (item != null) {
                put("ray._operation_identity.captured", true)
                // True when the account came from the thread-local element, and false when it came
                // from the bound context.
                put("ray._operation_identity.operation", captured?.captured ?: false)
                put("ray._operation_identity.installation", item.installationId)
                put("ray._operation_identity.email", item.email)
                put("ray._operation_identity.platform", item.platform)
                put("ray._operation_identity.state", item.state)
                put("ray._operation_identity.plan", item.plan)
            }
        }

        val safeAttributes = Redactor.redactMap(combined)
        val holder = TypedHolder(22, ConcurrentHashMap<String, Any>(safeAttributes.size))
        for ((key, value) in safeAttributes) {
            if (key != null) {
                @Suppress("UNCHECKED_CAST")
                (holder.value as ConcurrentHashMap<String, Any>)[key as String] = io.sentry.SentryLogEventAttributeValue(attributeType(value), value)
            }
        }
        val template = LogTemplate()
        template.value = holder
        logs.f(level, template, Redactor.redactText(message))
    }

    /**
     * The thread-local account takes priority and is flagged as captured; the bound context is the
     * fallback and is flagged as not captured; null means neither exists.
     */
    internal fun currentAccount(): AccountSnapshot? {
        val threadAccount = ThreadLocalElement.current.get()
        if (threadAccount != null) {
            return AccountSnapshot(threadAccount, true)
        }

        val boundary = accountDispatcher.pendingValue
        if (boundary != null) {
            val session = TelemetryAccount(
                installationId = boundary.installationId,
                platform = boundary.platform,
                email = boundary.email,
                state = boundary.state,
                plan = boundary.plan
            )
            return AccountSnapshot(session, false)
        }

        return null
    }

    /** The account context bound for the records (DispatchAction kind 12 reads it). */
    internal fun boundAccount(): ActivationContext2? = accountDispatcher.pendingValue

    /**
     * Replaces the bound context under the lock, even with null, and notifies listeners.
     */
    internal fun bindStore(store: SessionStore, installation: String?) {
        val update = DispatchAction(12, installation, store)
        synchronized(accountDispatcher.lock) {
            accountDispatcher.pendingValue = update.invoke() as ActivationContext2?
            accountDispatcher.notifyChanged()
        }
    }

    /**
     * The installation id comes from the argument first, then the thread's existing account, then
     * the bound context. Platform falls back to "android". Email and plan come only from the
     * session, and state is "activated" only when a session is given. For example,
     * buildAccount(null) with a bound installation "x" gives installation "x", state
     * "not_activated" and no email.
     */
    internal fun buildAccount(
        account: RayActivationSession?,
        installation: String? = null,
    ): ThreadLocalElement {
        val existing = ThreadLocalElement.current.get()
        val boundary = accountDispatcher.pendingValue
        val installationId = installation ?: existing?.installationId ?: boundary?.installationId
        val platform = existing?.platform ?: boundary?.platform ?: "android"
        val email = account?.emailAddress
        val state = if (account != null) "activated" else "not_activated"
        val plan = account?.planName

        val accContext = TelemetryAccount(
            installationId = installationId,
            platform = platform,
            email = email,
            state = state,
            plan = plan
        )

        return ThreadLocalElement(accContext)
    }

    internal fun applyAccountToEvent(event: io.sentry.SentryEvent) {
        // Removing the entry keeps the raw account map out of the sent event whether or not it
        // passes the check.
        val rawOperationAccount = event.contexts.remove("ray._captured_account")
        // Only a well-formed captured account (version 1, bounded field lengths) replaces user and tags.
        val operationAccount = (rawOperationAccount as? Map<*, *>)?.takeIf { item ->
            if (item["version"] != 1 && item["version"] != 1L) return@takeIf false
            // For example, an email of 321 characters, a missing "plan" key, or a non-String
            // platform rejects the whole map.
            if ((item["operation"] as? Boolean) == null) return@takeIf false
            listOf(
                "installation" to 256,
                "platform" to 32,
                "email" to 320,
                "state" to 128,
                "plan" to 512
            ).all { (field, limit) ->
                val value = item[field]; item.containsKey(field) && (value == null || value is String && value.length <= limit)
            } && item["platform"] is String && item["state"] is String
        }
        val captured = operationAccount?.let { item ->
            AccountSnapshot(TelemetryAccount(item["installation"] as? String, item["platform"] as String, item["email"] as? String, item["state"] as String, item["plan"] as? String), item["operation"] as Boolean)
        }

        // A valid account replaces the user and rewrites the identity tags. The surface is "tv"
        // only for platform "android_tv", a blank plan becomes "none", and only one of the two
        // attribution tags is set.
        if (captured != null) {
            val account = captured.account
            val installation = account.installationId
            event.user = io.sentry.protocol.User().apply {
                id = installation; email = account.email
            }
            val tags = (event.tags ?: emptyMap()).toMutableMap()
            tags.remove("ray.operation.attribution")
            tags.remove("ray.context.attribution")
            tags.remove("ray.installation_id")
            if (installation != null) tags["ray.installation_id"] = installation
            tags["ray.activation_state"] = account.state
            tags["ray.platform"] = account.platform
            tags["surface"] = if (account.platform == "android_tv") "tv" else "mobile"
            tags["ray.license_plan"] = account.plan?.takeIf(String::isNotBlank) ?: "none"
            tags[if (captured.captured) "ray.operation.attribution" else "ray.context.attribution"] = if (captured.captured) "captured" else "current_account"
            event.setTags(tags)
        } else if (rawOperationAccount != null) {
            event.user = null
            event.setTags((event.tags ?: emptyMap()).filter { (key, _) ->
                key !in setOf("ray.installation_id", "ray.license_plan", "ray.activation_state", "ray.platform", "surface", "ray.operation.attribution", "ray.context.attribution")
            })
        }
    }
}
