package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// ServiceCallAction's variant 0 applies an account deletion binding to the client's store, any
// other variant removes it. The store is read when the action runs. CoroutineAction kind 0 (the
// verification runGuarded runs between them) is true only while the binding is not in flight.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ServiceCallActionTest {
    @Test
    fun variantZeroAppliesTheBindingAndAnyOtherRemovesIt() = kotlinx.coroutines.runBlocking {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        val binding = RayAccountDeletionBinding("owner-1", "source-1", "epoch-1", "cache-1")
        ServiceCallAction(api, binding, 0).invoke()
        assertEquals(listOf(binding), api.store.deletionBindings())
        assertEquals(false, CoroutineAction(api, binding, 0).invoke())
        ServiceCallAction(api, binding, 1).invoke()
        assertEquals(emptyList<RayAccountDeletionBinding>(), api.store.deletionBindings())
        assertEquals(true, CoroutineAction(api, binding, 0).invoke())
    }
}
