package eventbus

import bus.BusContext
import events.EventContext
import matching.Matcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class EventBusTest {
    @Test
    fun registeredHandlerReceivesPublishedMessagesItsFilterPasses() {
        val onlyText = Matcher { _, subject, _, _ -> subject.value is String }
        val context = BusContext(emptyMap(), BusContext.Settings(arrayOf(onlyText), null))
        val invocation = SynchronizedHandler(context)
        // The dispatcher hands each registered handler on first and the message second.
        invocation.delegate = AsyncHandler { handler, message, _ -> @Suppress("UNCHECKED_CAST") (handler as (Any) -> Unit)(message) }
        val bus = FilteredHandler(IterableHandler(context, invocation))

        val received = mutableListOf<Any>()
        val handler: (Any) -> Unit = { received += it }
        val publication = EventContext()
        bus.handle(publication, "channel added", listOf(handler))
        bus.handle(EventContext(), 42, listOf(handler))

        assertEquals(listOf("channel added"), received)
        assertTrue(publication.delivered)
    }

    @Test
    fun asyncDispatchDeliversAPostedEventOnTheBusExecutor() {
        val executor = Executors.newSingleThreadExecutor { Thread(it, "bus-async") }
        val context = BusContext(mapOf("bus.handlers.async-executor" to executor), BusContext.Settings(null, null))
        val invocation = SynchronizedHandler(context)
        invocation.delegate = AsyncHandler { handler, message, _ -> @Suppress("UNCHECKED_CAST") (handler as (Any) -> Unit)(message) }
        val bus = FilteredHandler(IterableHandler(context, AsyncDispatcher(invocation)))

        val received = LinkedBlockingQueue<Pair<Any, String>>()
        val handler: (Any) -> Unit = { received += it to Thread.currentThread().name }
        bus.handle(EventContext(), "channel added", listOf(handler))

        try {
            assertEquals("channel added" to "bus-async", received.poll(10, TimeUnit.SECONDS))
        } finally {
            executor.shutdownNow()
        }
    }
}
