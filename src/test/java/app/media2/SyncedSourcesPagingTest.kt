package app.media2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The account's synced sources are read page by page; a page handed back twice stops the load. */
class SyncedSourcesPagingTest {
    private fun source(id: String, name: String) = RayChannelSource(id, "m3u", "ready", name, null, 0, 0, null)

    private fun pages(vararg pages: RayAccountSourcePage): suspend (String?) -> RayAccountSourcePage {
        val next = pages.iterator()
        return { next.next() }
    }

    @Test
    fun theSourcesOfEveryPageAreSavedEachIdOnce() {
        val fetch = pages(
            RayAccountSourcePage(arrayListOf(source("a", "One"), source("b", "Two")), "p2", 0),
            RayAccountSourcePage(arrayListOf(source("b", "Two again")), null, 0),
        )
        val saved = runBlocking { verifySyncedSources(fetch, { true }) { it.map { source -> source.name } } }
        assertEquals(listOf("One", "Two again"), saved)
    }

    @Test
    fun aCursorGivenTwiceIsARepeatedPage() {
        val page = RayAccountSourcePage(arrayListOf(source("a", "One")), "p2", 0)
        val fetch = pages(page, page, page)
        val error = runCatching { runBlocking { verifySyncedSources(fetch, { true }) { it } } }.exceptionOrNull()
        assertEquals("Synced sources repeated a page. Try again.", error?.message)
    }
}
