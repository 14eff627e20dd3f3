package app.media2

import org.junit.Assert.assertEquals
import org.junit.Test

/** The groups page's group changes fold through the first commit's listMergeStep (ProgrammeListMerger). */
class ProgrammeListMergerTest {
    private val news = KeyHelper.groupKey("News")
    private val sport = KeyHelper.groupKey("Sport")

    @Test
    fun eachGroupIsTurnedTheOtherWayInItsOwnSlotAndQueuedInOrder() {
        val before = ChannelManagementState(hiddenGroupTokens = setOf(sport), unlockedGroupTokens = setOf(news))

        // Visibility (the flag in the first slot): shown News is hidden, hidden Sport shown.
        val hide = ProgrammeListMerger(listOf("News" to true, "Sport" to false), emptyList<Any>(), false)
        val hidden = hide(before)
        assertEquals(setOf(news), hidden.hiddenGroupTokens)
        assertEquals(before.lockedGroupTokens, hidden.lockedGroupTokens)
        assertEquals(listOf(true, false), hide.changes.map { it.hidden })
        assertEquals(listOf<Boolean?>(null, null), hide.changes.map { it.parentalLocked })

        // Locks (the flag in the second slot): unlocked News is locked, dropping its exception.
        val lock = ProgrammeListMerger(listOf("News" to true), emptyList<Any>(), true)
        val locked = lock(before)
        assertEquals(setOf(news), locked.lockedGroupTokens)
        assertEquals(emptySet<String>(), locked.unlockedGroupTokens)
        assertEquals(before.hiddenGroupTokens, locked.hiddenGroupTokens)
        assertEquals(listOf<Boolean?>(true), lock.changes.map { it.parentalLocked })
    }
}
