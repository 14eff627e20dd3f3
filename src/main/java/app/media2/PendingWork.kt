/*
 * Pairs an account and revision with the Deferred work started for them.
 */
package app.media2

import kotlinx.coroutines.Deferred

data class PendingWork(
    val account: String,
    val revision: Long,
    val work: Deferred<*>,
) {
    override fun toString(): String = "Pending(account=$account, revision=$revision, work=$work)"
}
