package app.media2

import android.media.MediaRecorder
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** Deferred zero-argument actions, selected by [kind] and applied to [target]. */
class DeferredAction(val kind: Int, val target: Any?) : () -> Any? {

    /**
     * Only source is kept; every other argument is ignored and the action becomes kind 0.
     */
    constructor(
        seatManager: SeatManager,
        seatRepository: SeatRepository,
        host: d4.f2_2,
        scope: CoroutineScope,
        source: androidx.compose.ui.focus.FocusRequester,
    ) : this(0, source)

    override fun invoke(): Any? = when (kind) {
        // Any exception thrown by the check is turned into false.
        0 -> runCatching { (target as androidx.compose.ui.focus.FocusRequester).requestFocus() }.getOrDefault(false) as Boolean
        1 -> {
            // Deletes the file's whole parent directory, not just the file. Throws if the file has
            // no parent.
            deleteRecursively((target as File).parentFile!!)
            Unit
        }
        2 -> (target as gj.k_2).w()
        3 -> {
            (target as MediaRecorder?)?.release()
            Unit
        }
        4 -> {
            val endpoints = (target as o2.r6_2).i
            k3.r_2(k3.l0_2.r(g1.x_2.b.a(0.0f), endpoints.a, endpoints.b))
        }
        else -> {
            val entries = (target as r2.m1_2).a
            val map = d1.o0_2(entries.size)
            for (index in 0 until entries.size) {
                val entry = entries[index] as r2.r0_2
                // Entries with an object key are grouped under a joined key.
                val key: Any = if (entry.b != null) r2.q0_2(entry.a, entry.b) else entry.a
                // A negative slot means the key is absent; its inverse is the insert index, e.g.
                // -3 gives 2.
                val slot = map.f(key)
                val isNew = slot < 0
                val previous = if (isNew) null else map.c[slot]
                // The first entry for a key is stored as is. A second one replaces it with a
                // d1.k0_2 holding both, and later ones are appended to that.
                val value: Any = when (previous) {
                    null -> entry
                    is d1.k0_2 -> {
                        previous.a(entry)
                        previous
                    }
                    else -> d1.k0_2(2).apply {
                        a(previous)
                        a(entry)
                    }
                }
                if (isNew) {
                    val insertAt = slot.inv()
                    map.b[insertAt] = key
                    map.c[insertAt] = value
                } else {
                    map.c[slot] = value
                }
            }
            t2.a_2(map)
        }
    }
}
