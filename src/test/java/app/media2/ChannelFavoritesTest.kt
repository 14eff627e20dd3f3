package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Favourites and recents are kept per account key (RayApiClient over RayStore). */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelFavoritesTest {
    private val store get() = RayStore(ApplicationProvider.getApplicationContext())
    private fun account(email: String) = RayAccount(email, "key-$email", null, null, null, null, null, null)

    @Test
    fun favoritesAndRecentsBelongToTheirAccount() {
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val weather = RayChannel("2", "Valley Weather", "US", "Weather", "Live", "http://127.0.0.1/weather.ts")
        val ann = account("ann@example.invalid")
        val client = RayApiClient(store)

        client.toggleFavorite(ann, news)
        client.toggleFavorite(null, weather)
        // The same address under another id is the same favourite, whatever its spelling of the host.
        assertEquals(setOf("url:" + UrlTools.addressKey(news.streamUrl)), store.favorites(" Ann@Example.invalid "))
        assertTrue(ChannelKeys.favoriteKeys(news.copy(id = "9", streamUrl = "HTTP://127.0.0.1:80/news.ts")).any { it in store.favorites(ann.email) })
        assertEquals(1, store.favorites(null).size)
        assertTrue(store.favorites("bob@example.invalid").isEmpty())
        client.toggleFavorite(ann, news.copy(id = "9"))
        assertTrue(store.favorites(ann.email).isEmpty())

        client.addRecent(ann, news)
        client.addRecent(ann, weather)
        client.addRecent(ann, news.copy(name = "Harbour News HD"))
        assertEquals(listOf("Harbour News HD", "Valley Weather"), store.recents(ann.email).map { it.name })
        assertTrue(store.recents(null).isEmpty())
        client.removeRecent(ann, weather)
        assertEquals(listOf("1"), store.recents(ann.email).map { it.id })
    }

    @Test
    fun clearingRecentsTakesOnlyTheAccountsOwn() {
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val ann = account("ann@example.invalid")
        val client = RayApiClient(store)
        client.addRecent(ann, news)
        client.addRecent(null, news)
        val signedIn = mutableStateOf<Any?>(ann)

        // RecentChannelsAction reads the account the state holds when it runs (kind 0), and kind 2
        // removes that account's recents key, not the device's.
        assertEquals(listOf("Harbour News"), (RecentChannelsAction(client, signedIn, 0).invoke() as List<*>).map { (it as RayChannel).name })
        assertTrue((RecentChannelsAction(client, signedIn, 2).invoke() as List<*>).isEmpty())
        assertFalse(store.prefs.contains("ray.channels.recents.v1." + RayStore.accountSuffix(ann.email)))
        assertEquals(listOf("Harbour News"), store.recents(null).map { it.name })
        signedIn.value = null
        assertTrue((RecentChannelsAction(client, signedIn, 2).invoke() as List<*>).isEmpty())
        assertTrue(store.recents(null).isEmpty())
    }
}
