package app.media2

// The names SessionEventHandler.kt's two handlers take.

/** The session the nearby sign-in hands on (NearbySignIn's sync gets it as Any). */
typealias AuthSession = Any

/** An audio track as the subtitle jobs key it (fingerprint). */
typealias AudioTrackOption = AudioTrackSelection

/** A subtitle saved for one audio track of one account, at [path] (in [language], a tag, when known). */
data class SavedSubtitle(val path: String, val trackKey: String?, val accountKey: String?, val language: String? = null)

/** Whether a saved subtitle belongs to the current track ([currentTrack]'s fingerprint) and account. */
fun matchesCurrentTrack(trackKey: String?, accountKey: String?, currentTrack: AudioTrackOption?, currentAccountKey: String?): Boolean =
    currentTrack != null && trackKey == currentTrack.fingerprint() && accountKey == currentAccountKey
