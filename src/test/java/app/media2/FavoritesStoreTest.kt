package app.media2

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application until RayAndroidApplication is in the build (the start issue).
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class FavoritesStoreTest {
    @Test
    fun toggleAddsThenRemovesAndPersists() {
        val store = FavoritesStore(ApplicationProvider.getApplicationContext())
        assertEquals(setOf("movie-1"), store.toggleFavorite("movie-1"))
        assertEquals(setOf("movie-1"), FavoritesStore(ApplicationProvider.getApplicationContext()).getFavoriteIds())
        assertEquals(emptySet<String>(), store.toggleFavorite("movie-1"))
    }
}
