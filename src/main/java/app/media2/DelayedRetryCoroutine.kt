package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRetryCoroutine(
    val target: Any?,
    val repeat: Boolean,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // kind picks the behaviour: 0 refreshes forever, 1 refreshes once, and any other value
        // treats target as a j2.o1_2.
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if target does not match kind.
                val client = target as ApiClient
                val repository = client.channelRepository
                client.updateDeviceModel(repeat)
                repository.awaitUpdate()
                // Keeps refreshing at the repository's polling interval.
                while (true) {
                    // Seconds become milliseconds, e.g. 30 → 30000 ms. The loop ends only when the
                    // coroutine is cancelled, at this delay or inside the calls.
                    delay(repository.pollIntervalSeconds * 1000L)
                    client.updateDeviceModel(repeat)
                    repository.awaitUpdate()
                }
            }
            1 -> {
                val client = target as ApiClient
                client.updateDeviceModel(repeat)
                client.channelRepository.awaitUpdate()
            }
            else -> {
                val manager = target as j2.o1_2
                // Returns before touching the clipboard or manager state when this check holds.
                if (n4.n0_2.c(manager.m().b)) {
                    return
                }
                val clipboard = manager.h
                if (clipboard != null) {
                    val entry = n1.d_2.a(kd.q1_2.a(manager.m()))
                    (clipboard as d4.h_2).a(entry)
                }
                if (repeat) {
                    val end = n4.n0_2.e(manager.m().b)
                    val newValue = j2.o1_2.e(manager.m().a, n4.e0_2.b(end, end))
                    manager.c.invoke(newValue)
                    manager.w_2 = n4.n0_2(newValue.b)
                    manager.p(y1.e0_2.None)
                }
            }
        }
    }
}
