package capture

import androidx.collection.MutableIntSet
import androidx.collection.IntSet
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.semantics.SemanticsNode
import kotlinx.coroutines.channels.Channel

// Compose's content capture as DispatchTask kind 19 checks it for changes (a copy of the ui
// library's change checker; the served library runs its own). The library hands the tracker in.

internal interface ContentCaptureTracker {
    val view: AndroidComposeView
    val previousIds: MutableIntSet
    val pendingEvents: MutableList<CaptureEvent>
    val timestamp: Long
    val eventSignal: Channel<Unit>
    val previousRoot: Any?
    var checkPending: Boolean
    fun isEnabled(): Boolean
    fun currentNodes(): IntSet
    fun sendAppearEvents(root: SemanticsNode, previous: Any?)
    fun updateSnapshot(nodes: IntSet)
    fun flushEvents()
}

enum class CaptureEventType { VIEW_APPEAR, VIEW_DISAPPEAR }

class CaptureEvent(val id: Int, val timestamp: Long, val type: CaptureEventType, val structure: Any?)
