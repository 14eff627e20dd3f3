package app.media2

import android.content.Context

// The names the Guardian store (AccountStateSyncer) and its callers use: the profiles' state,
// the store's owner of the signed-in account, and the settings value forms of the account sync.

/**
 * The Guardian profiles of the signed-in account (AccountStateSyncer.parseProfiles) with the one
 * this device shows (selectedId, remembered under "guardian.active_profile"), read for [owner].
 */
class RayGuardianState(
    val profiles: List<RayGuardianProfile> = emptyList(),
    val selectedId: String? = null,
    val owner: RayAccountStateOwner? = null,
) {
    fun findActiveProfile(): RayGuardianProfile? = profiles.firstOrNull { it.id == selectedId }

    /** Whether Guardian protects the active profile (the channel list then hides adult-labelled channels). */
    fun isActiveProfileLocked(): Boolean = findActiveProfile()?.enabled == true
}

/** The profile form AccountStateSyncer builds by name (the Java class takes its rules as ArrayLists). */
fun RayGuardianProfile(
    id: String,
    name: String,
    type: String,
    enabled: Boolean,
    preset: String,
    strictness: String,
    visual: List<RayGuardianRule>,
    language: List<RayGuardianRule>,
): RayGuardianProfile = GuardianProfileClass(id, name, type, enabled, preset, strictness, ArrayList(visual), ArrayList(language))

private typealias GuardianProfileClass = RayGuardianProfile

/** Whether Guardian protects this profile (the Guardian card's Protection row). */
val RayGuardianProfile.active: Boolean get() = enabled

typealias ProfileStore = AccountStateSyncer
typealias AccountInfo2 = RayAccountStateOwner
typealias AccountStateOwner = RayAccountStateOwner

/** The context the store's own preferences ("ray.account_state_sync") are opened from. */
val RayStore.context: Context get() = appContext

/**
 * The owner of the signed-in account's synced state: its account key (a SHA-256 in hex) and the
 * identity epoch its changes are made under; null while no one is signed in.
 */
fun RayStore.currentOwner(): RayAccountStateOwner? =
    currentSession()?.let { RayAccountStateOwner(SyncUtils.guestKey(it), identityEpoch()) }

/** The hex SHA-256 of a licence key, the marker of the account whose state the store keeps. */
fun licenseMarker(licenseKey: String): String = BillingUtils.sha256Hex(licenseKey)

/** The settings' stored forms of the synced subtitle choices. */
object SubtitleSettings {
    /** "moonlight" is the standard quality, anything else the premium one. */
    fun cloudQualityValue(value: String): String = normalizeCloudQuality(if (value == "moonlight") "standard" else "premium")

    fun languageCoverageValue(value: String): String = normalizeLanguageCoverage(value)
}
