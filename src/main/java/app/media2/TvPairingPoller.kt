/*
 * Drives TV sign-in by pairing code: it requests a code from the repository, publishes it through
 * shared Compose state, and polls for approval until the code expires, then requests a new one.
 * All progress text, errors and the resulting activation are written into the MutableState holders
 * the caller passes in, so the UI observes them directly. It returns when an activation arrives,
 * when a non-retryable pairing issue occurs, or when the onboarding step is not Welcome on entry.
 * Otherwise it loops until cancelled.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.TvPairingPoller(
    onboardingStep: MutableState<VerificationState>,
    pairingCodeText: MutableState<String>,
    pollJob: MutableState<Job?>,
    errorMessage: MutableState<String?>,
    progressText: MutableState<String?>,
    repository: SignInRepository,
    approvalReceived: MutableState<Boolean>,
    errorKind: MutableState<PairingIssue?>,
    session: MutableState<PairingActivation?>,
) {
    if (onboardingStep.value != app.media2.VerificationState.Welcome) return
    while (true) {
        pairingCodeText.value = ""
        // At the start of every code cycle, this cancels whatever job the caller stored in
        // pollJob.
        pollJob.value?.cancel(null)
        errorMessage.value = null
        progressText.value = "Preparing secure sign-in…"
        val pairing = try {
            repository.createPairing("android_tv")
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Throwable) {
            progressText.value = "Ray couldn't prepare sign-in. Retrying…"
            app.media2.Analytics.recordError(
                error,
                "TV pairing code creation failed",
                mapOf(
                    Pair("ray.sign_in.method", "tv_pairing"),
                    Pair("ray.sign_in.stage", "create"),
                ),
            )
            // Failures to create a code are retried indefinitely, every 15 seconds.
            delay(15_000)
            continue
        }
        pairingCodeText.value = pairing.code
        progressText.value = null
        approvalReceived.value = false
        // Expiry is shortened by 5 seconds, with a 30-second floor. For example, expiresInSeconds
        // 300 gives 295s of polling, while 20 gives max(30, 15) = 30s.
        val expiresAt = System.currentTimeMillis() + maxOf(
            30,
            pairing.expiresInSeconds - 5,
        ) * 1_000L
        var consecutiveFailures = 0
        // Set once a pairing issue has been reported for the current code.
        var issueShown = false
        while (System.currentTimeMillis() < expiresAt) {
            // The delay comes before each request, so the first approval check happens only after
            // one full pollIntervalSeconds.
            delay(pairing.pollIntervalSeconds * 1_000L)
            val activation = try {
                repository.approveSignIn(pairing.pairingId)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Throwable) {
                // A pairing issue comes either from a PairingException's reason or from a 409
                // whose detail matches PAIRING_APPROVER_CREDENTIAL_REQUIRED, ignoring case. Any
                // other error is not treated as an issue.
                val issue = (error as? PairingException)?.reason
                    ?: if (error is RayRequestException && error.errorCode == 409 &&
                        error.detail.equals("PAIRING_APPROVER_CREDENTIAL_REQUIRED", ignoreCase = true)
                    ) {
                        PairingIssue.ApproverSignIn
                    } else {
                        null
                    }
                if (issue != null) {
                    pollJob.value?.cancel(null)
                    approvalReceived.value = false
                    progressText.value = issue.label
                    errorMessage.value = issue.label
                    // errorKind is set only for the first issue reported for this code. Later
                    // retryable issues update the messages but leave errorKind unchanged.
                    if (!issueShown) errorKind.value = issue
                    // A non-retryable issue clears the code and ends the function. A retryable one
                    // keeps polling the same code until it expires.
                    if (!issue.retryable) {
                        pairingCodeText.value = ""
                        return
                    }
                    issueShown = true
                    continue
                }
                val requestError = error as? RayRequestException
                // A 404 or 410 means the pairing is gone. After a 2-second pause the inner loop
                // breaks, and the outer loop requests a fresh code.
                if (requestError?.errorCode == 404 || requestError?.errorCode == 410) {
                    pairingCodeText.value = ""
                    progressText.value =
                        if (approvalReceived.value) {
                            "Approval was received, but this TV couldn't finish signing in. Preparing a new code…"
                        } else {
                            "That sign-in code expired. Preparing a new one…"
                        }
                    delay(2_000)
                    break
                }
                // Other failures are counted. The retrying message appears from the third
                // consecutive failure, or at once if approval was already received, and only in
                // that approval case is it copied into errorMessage.
                consecutiveFailures += 1
                if (approvalReceived.value || consecutiveFailures >= 3) {
                    progressText.value =
                        if (approvalReceived.value) {
                            "Approval was received, but this TV couldn't finish signing in. Try again."
                        } else {
                            "Ray couldn't confirm sign-in yet. Retrying…"
                        }
                    if (approvalReceived.value) {
                        errorMessage.value = progressText.value
                    }
                }
                // Only the first failure of a streak is sent to analytics, because a pending poll
                // resets the counter to zero.
                if (consecutiveFailures == 1) {
                    app.media2.Analytics.recordError(
                        error,
                        "TV pairing poll failed",
                        mapOf(
                            Pair("ray.sign_in.method", if (approvalReceived.value) "nearby" else "phone_qr"),
                            Pair("ray.sign_in.stage", "poll"),
                            Pair("ray.http.status", (error as? RayRequestException)?.errorCode),
                            Pair("ray.reason_code", (error as? RayRequestException)?.detail),
                        ),
                    )
                }
                continue
            }
            // A non-null activation ends pairing: the session is published and the step moves to
            // License.
            if (activation != null) {
                pollJob.value?.cancel(null)
                errorKind.value = null
                session.value = activation
                onboardingStep.value = app.media2.VerificationState.License
                return
            }
            // Still pending: the poll succeeded without an activation.
            consecutiveFailures = 0
        }
        // On expiry, the message is shown only if the displayed code is still this cycle's code.
        // The outer loop then clears it and requests a new code.
        if (pairingCodeText.value == pairing.code) {
            pairingCodeText.value = ""
            progressText.value = "That sign-in code expired. Preparing a new one…"
        }
    }
}
