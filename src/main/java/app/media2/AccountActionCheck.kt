/*
 * A zero-argument Boolean check that hands its captured owner, account id, repository and
 * current-account state to one of two extension checks, picked by kind, and returns that check's
 * answer.
 */
package app.media2

import androidx.compose.runtime.State

internal class AccountActionCheck(
    private val owner: Any?,
    private val accountId: String,
    private val repository: RayAndroidRepository,
    private val currentAccount: State<*>,
    private val kind: Int,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // kind 0: channels mode screen check; otherwise: channels TV screen check
        when (kind) {
        0 -> return owner.matchesValue(accountId, repository, currentAccount)
        else -> return owner.matchesState(accountId, repository, currentAccount)
        }
    }
}
