package app.media2

import android.os.Build
import java.util.Locale
import org.json.JSONObject

/**
 * The installation report: kind 1 of the coroutine bodies that R8 merged into RemoteTask
 * (RemoteTask.kt), kept in the slots RemoteTask gives it: the activation state ("activated" or
 * not), the client and the signed-in account's credentials, which go with an activated report.
 */
internal class InstallationReportTask(client: AccountApiClient, credentials: AccountCredentials?, activationState: String) {
    private val second: Any? = activationState
    private val third: Any? = client
    private val fourth: Any? = credentials

    /** Sends the report; a failure is answered as not reported, with its message. */
    fun run(): InstallationReportState = reportInstallation()

    private fun reportInstallation(): InstallationReport {
        val client = third as AccountApiClient
        val installationId = client.installationId
        val activationState = second as String
        val credentials = fourth as AccountCredentials?
        return runCatching {
            // The raw id drops the fixed prefix and lowercases with Locale.US, so it does not
            // depend on the device locale.
            val body = JSONObject().put("installation_id", installationId)
                .put("raw_installation_id", installationId.removePrefix("RAY-").lowercase(Locale.US))
                .put("platform", "android")
                .put("app_version", "4.0.0")
                .put("build_number", "107")
                .put("os_version", Build.VERSION.RELEASE ?: "unknown")
            val model = listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ")
            body.put("device_model", if (model.isBlank()) "Android" else model)
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("activation_state", activationState)
            // Email and license key are sent only for an activated installation.
            if (activationState == "activated" && credentials != null) {
                body.put("email_address", credentials.email).put("license_key", credentials.licenseKey)
            }
            val referralCode = client.repository.referralCode()
            if (referralCode != null) {
                body.put("referral_code", referralCode)
            }
            client.postJson(AccountApiClient.baseUrl + "/installations", body, null)
            InstallationReport(true, "Reported")
        }.getOrElse { InstallationReport(false, it.message ?: "Report pending") }
    }
}
