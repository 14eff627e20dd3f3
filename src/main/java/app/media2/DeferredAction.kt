@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.media.MediaRecorder
import androidx.compose.ui.platform.WindowInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** Deferred zero-argument actions, selected by [kind] and applied to [target]. */
class DeferredAction(val kind: Int, val target: Any?) : () -> Any? {

    /**
     * Only source is kept; every other argument is ignored and the action becomes kind 0.
     */
    constructor(
        seatManager: Any?,
        seatRepository: Any?,
        host: WindowInfo,
        scope: CoroutineScope,
        source: androidx.compose.ui.focus.FocusRequester,
    ) : this(0, source)

    override fun invoke(): Any? = when (kind) {
        // Any exception thrown by the check is turned into false.
        0 -> runCatching { (target as androidx.compose.ui.focus.FocusRequester).requestFocus() }.getOrDefault(false) as Boolean
        1 -> {
            // Deletes the file's whole parent directory, not just the file. Throws if the file has
            // no parent.
            (target as File).parentFile!!.deleteRecursively()
            Unit
        }
        2 -> (target as CancellableContinuation<*>).isActive
        3 -> {
            (target as MediaRecorder?)?.release()
            Unit
        }
        // Kind 4 is material3's own lambda, which R8 merged into this class: the top app bar's
        // container colour at a transition fraction of 0. The served library keeps it private,
        // so it runs the library's lambda as the library compiled it.
        4 -> libraryLambda("androidx.compose.material3.DefaultSingleRowTopAppBarOverride\$SingleRowTopAppBar\$targetColor\$2\$1", target)
        else -> {
            val entries = (target as androidx.compose.runtime.Pending).keyInfos
            val map = androidx.collection.MutableScatterMap<Any, Any>(entries.size)
            for (index in 0 until entries.size) {
                val entry = entries[index] as androidx.compose.runtime.KeyInfo
                // Entries with an object key are grouped under a joined key.
                val key: Any = if (entry.objectKey != null) androidx.compose.runtime.JoinedKey(entry.key, entry.objectKey) else entry.key
                // A negative slot means the key is absent; its inverse is the insert index, e.g.
                // -3 gives 2.
                val slot = map.findInsertIndex(key)
                val isNew = slot < 0
                val previous = if (isNew) null else map.values[slot]
                // The first entry for a key is stored as is. A second one replaces it with a
                // MutableObjectList holding both, and later ones are appended to that.
                val value: Any = when (previous) {
                    null -> entry
                    is androidx.collection.MutableObjectList<*> -> {
                        (previous as androidx.collection.MutableObjectList<Any>).add(entry)
                        previous
                    }
                    else -> androidx.collection.MutableObjectList<Any>(2).apply {
                        add(previous)
                        add(entry)
                    }
                }
                if (isNew) {
                    val insertAt = slot.inv()
                    map.keys[insertAt] = key
                    map.values[insertAt] = value
                } else {
                    map.values[slot] = value
                }
            }
            androidx.compose.runtime.collection.MultiValueMap<Any, Any>(map)
        }
    }
}

private fun libraryLambda(className: String, captured: Any?): Any? =
    (Class.forName(className).declaredConstructors.first().apply { isAccessible = true }.newInstance(captured) as () -> Any?)()
