package app.media2

import gj.f0_2

data class PendingWork(
    val account: String,
    val revision: Long,
    val work: f0_2,
) {
    override fun toString(): String = "Pending(account=$account, revision=$revision, work=$work)"
}
