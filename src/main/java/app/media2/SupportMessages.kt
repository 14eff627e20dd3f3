package app.media2

import org.json.JSONObject

// The message form of Ray Support (support/messages), moved out of AccountActionCoroutine.kt, which
// R8 merged from unrelated jobs.

internal suspend fun sendSupportMessage(
    api: RayApiClient,
    message: String,
    diagnostics: String,
    emailAddress: String?
): AccountActionState {
    return try {
        val trimmedMessage = message.trim()
        // A whitespace-only message is rejected before any request is made.
        require(trimmedMessage.isNotEmpty()) { "Enter a message for Ray Support." }
        val payload = JSONObject()
            .put("installation_id", api.installationId)
            .put("message", trimmedMessage.take(8000))
            .put("diagnostics", diagnostics.take(4000))
        // A blank address leaves the key out instead of sending an empty value.
        emailAddress?.trim()?.takeIf { it.isNotEmpty() }?.let { payload.put("email_address", it) }
        requestPlayerApiJson(api, "${RayApiClient.BASE_URL}/support/messages", payload, null)
        AccountActionState(
            success = true,
            message = "Message sent. Ray Support will reply by email when an address was provided."
        )
    } catch (error: Throwable) {
        AccountActionState(
            success = false,
            message = error.message ?: "Ray could not send your support message. Email support@helpdesk.example instead."
        )
    }
}
