package app.media2

import java.util.Locale

// The account classes under the names their callers use. Each typealias names a class that the
// tree already holds under its own name.

/** The signed-in account: email, licence key, device session and plan. */
typealias ActivationSession = RayActivationSession

typealias AccountCredentials = RayActivationSession

typealias AccountActionState = RayAccountActionState

internal typealias ActivationCodeRequestState = RayActivationCodeRequestState

/** The seat policy of an account: its seats, pins and active devices. */
typealias DeviceState = RaySeatPolicy

typealias NearbySignInDevice = RayNearbySignInDevice

typealias DevicePlatform = RayPlatform

typealias ReferralInvitationSkipped = RayReferralSkippedRecipient

/** One session meter of a plan: used, its limit and what remains, as the account reply gives them. */
data class SessionAllowance(
    val used: Int,
    val limit: Int?,
    val remaining: Int?,
    val unlimited: Boolean,
    val known: Boolean,
) {
    /** The plan carries this meter: a limit, or no limit because it is unlimited. */
    val included: Boolean get() = unlimited || limit != null

    /** Null when nothing is known about the meter. */
    fun describeRemaining(localize: (String) -> String): String? {
        if (!included) return null
        if (limit == null) return localize("Unlimited")
        val left = remaining ?: return null
        return localize("{count} remaining").replace("{count}", left.toString())
    }
}

/** The platform of a Ray device, as the backend ("android_tv") and NSD ("androidtv") name it. */
enum class RayPlatform(val label: String) {
    Android("Android"),
    AndroidTv("Android TV"),
    Other("Ray device");

    /** The platform's name as a device card shows it before the seat. */
    val displayName: String get() = label

    /** A known platform shows its name on the card; any other Ray device shows only its seat. */
    fun showsDisplayName(): Boolean = this != Other

    companion object {
        fun from(name: String?): RayPlatform = when (name?.trim()?.lowercase(Locale.ROOT)?.replace("-", "_")) {
            "android" -> Android
            "android_tv", "androidtv" -> AndroidTv
            else -> Other
        }

        fun parse(name: String?): RayPlatform = from(name)
    }
}

/** The stages of the sign-in screens. */
enum class VerificationState { Welcome, Verification, License }

enum class EmailCode { Welcome, Verification, License }

/** The sign-in tabs; the screens index their panels by ordinal, and ordinal 2 is the TV tab. */
enum class SignInTab { Phone, Nearby, Tv }

/** An account reference; Account holds one by its account key. */
interface AccountRef

/** One invitation the referral service sent: its address (AppTask kind 20 reads "sent" as addresses). */
typealias ReferralInvitationSent = String

object LicenseChecks {
    /** A stored licence counts only with an email and a licence key. */
    fun isActive(credentials: RayActivationSession): Boolean =
        credentials.emailAddress.isNotBlank() && credentials.licenseKey.isNotBlank()
}
