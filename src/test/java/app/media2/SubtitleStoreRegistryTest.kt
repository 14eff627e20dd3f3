package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A store's refresh puts its account deletions under way into the registry under the store's key,
// and a later refresh drops those that ended.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleStoreRegistryTest {
    @Test
    fun refreshPublishesTheStoresDeletionsUnderItsKey() = runBlocking {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        val binding = RayAccountDeletionBinding("owner-1", "source-1", "epoch-1", "cache-1")
        ServiceCallAction(api, binding, 0).invoke()
        SubtitleStoreRegistry.refresh(api.store)
        synchronized(SubtitleStoreRegistry) { SubtitleStoreRegistry.refreshJobs[api.store.id] }?.join()
        assertEquals(listOf(binding), SubtitleStoreRegistry.listForDomain(api.store.id))
        ServiceCallAction(api, binding, 1).invoke()
        SubtitleStoreRegistry.refresh(api.store)
        synchronized(SubtitleStoreRegistry) { SubtitleStoreRegistry.refreshJobs[api.store.id] }?.join()
        assertEquals(emptyList<Any?>(), SubtitleStoreRegistry.listForDomain(api.store.id))
    }
}
