/*
 * Both functions fetch cloud subtitle capabilities on the IO dispatcher and publish the results
 * into Compose state. The first toggles a loading flag and reports problems through message. The
 * second runs only when a refresh was requested, reports through status and then clears the
 * request. On success the capabilities are stored, and if the chosen language pair is unsupported
 * a fallback source is applied, or else a fallback target, never both.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshSubtitleAvailability(
    account: RayActivationSession?,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    service: CloudSubtitleService?,
    sourceLang: String,
    targetLang: String,
    onSourceSelect: (String) -> Unit,
    onTargetSelect: (String) -> Unit,
    coverageOut: MutableState<CloudSubtitleCapabilities?>,
) {
    // Without an account nothing is fetched and loading stays untouched.
    if (account == null) {
        message.value = "Sign in to check which subtitle languages are available in Ray Cloud."
        return
    }
    loading.value = true
    message.value = null
    runCatching {
        // A null service throws here, so it is reported through onFailure like a failed fetch.
        requireNotNull(service)
        withContext(Dispatchers.IO) { service.fetchCapabilities() }
    }.onSuccess { capabilities ->
            coverageOut.value = capabilities
            if (!capabilities.isAvailable()) {
                message.value = "Ray Cloud subtitles are not available for this account right now."
                // When the service is unavailable for the account, the selected languages are left
                // as they are.
                return@onSuccess
            }
            if (!capabilities.supports(sourceLang, targetLang)) {
                val nextSource = capabilities.fallbackSource(sourceLang)
                if (nextSource != null) {
                    onSourceSelect(nextSource)
                    return@onSuccess
                }
                val nextTarget = capabilities.fallbackTarget(targetLang)
                if (nextTarget != null) {
                    onTargetSelect(nextTarget)
                    return@onSuccess
                }
            }
        }
        .onFailure {
            message.value = "Ray couldn\u2019t refresh subtitle availability. Your current language coverage is still shown."
        }
    // Reached after either outcome of the fetch, so the loading flag set above is cleared again.
    loading.value = false
}

internal suspend fun refreshSubtitleAvailabilityOnRequest(
    account: RayActivationSession?,
    refreshRequested: MutableState<Boolean>,
    service: CloudSubtitleService?,
    sourceLang: String,
    targetLang: String,
    onSourceSelect: (String) -> Unit,
    onTargetSelect: (String) -> Unit,
    coverageOut: MutableState<CloudSubtitleCapabilities?>,
    status: MutableState<String?>,
) {
    if (!refreshRequested.value || account == null) {
        return
    }
    runCatching {
        requireNotNull(service)
        withContext(Dispatchers.IO) { service.fetchCapabilities() }
    }.onSuccess { capabilities ->
            coverageOut.value = capabilities
            // Unlike the first function, success always writes a status, including a confirmation
            // when the service is available.
            status.value = if (capabilities.isAvailable()) {
                "Subtitle availability is up to date."
            } else {
                "Ray Cloud subtitles are not available for this account right now."
            }
            if (capabilities.isAvailable() && !capabilities.supports(sourceLang, targetLang)) {
                val nextSource = capabilities.fallbackSource(sourceLang)
                if (nextSource != null) {
                    onSourceSelect(nextSource)
                    return@onSuccess
                }
                val nextTarget = capabilities.fallbackTarget(targetLang)
                if (nextTarget != null) {
                    onTargetSelect(nextTarget)
                }
            }
        }
        .onFailure {
            status.value = "Ray couldn\u2019t refresh subtitle availability right now."
        }
    // Cleared after success or failure so the same request does not fetch again; the early return
    // above leaves it set.
    refreshRequested.value = false
}
