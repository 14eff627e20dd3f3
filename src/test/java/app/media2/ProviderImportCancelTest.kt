package app.media2

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Cancelling a provider import (the card's Cancel import) stops the request it waits on: the
 * import's guard, the first commit's ImportWatchdog, disconnects the provider's connection.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ProviderImportCancelTest {
    @Test
    fun cancellingAnXtreamImportDisconnectsTheStalledProvider() {
        val asked = CountDownLatch(1)
        val release = CountDownLatch(1)
        val provider = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                asked.countDown()
                release.await(30, TimeUnit.SECONDS)
                exchange.close()
            }
            start()
        }
        try {
            val client = RayApiClient(RayStore(ApplicationProvider.getApplicationContext()))
            val outcome = runBlocking(Dispatchers.IO) {
                val import = async {
                    runCatching { client.importXtream(null, XtreamRequest("Slow", "http://127.0.0.1:${provider.address.port}", "viewer", "secret")) }
                }
                assertTrue(asked.await(10, TimeUnit.SECONDS))
                client.cancelActiveRequest()
                withTimeout(5_000) { import.await() }
            }
            assertTrue(outcome.toString(), outcome.exceptionOrNull() is CancellationException)
        } finally {
            release.countDown()
            provider.stop(0)
        }
    }
}
