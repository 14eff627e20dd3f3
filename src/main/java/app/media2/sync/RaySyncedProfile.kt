package app.media2.sync

/** The synced Guardian profile, as the account settings' Guardian section names it. */
typealias RaySyncedProfile = app.media2.RayGuardianProfile
