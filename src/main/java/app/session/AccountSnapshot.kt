package app.session

import app.media2.Account

/**
 * The signed-in account as ActionHandler2's accountSnapshotProvider reads it under the store's
 * lock: its session token, its session, the name shown, the account, and the kind of snapshot.
 */
data class AccountSnapshot(
    val credentials: String?,
    val profile: Any?,
    val displayName: String,
    val account: Account?,
    val kind: Int,
)
