package app.media2

import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

// The names ImportCoroutine2 calls that no file holds, written from its two modes, and
// OwnedRowsLoader's selectRows.

/**
 * OwnedRowsLoader's rows (a list and a Long, built off the main thread): by shape ImportCoroutine2's
 * mode 0, run in the caller's context (a reading; no file names the two together).
 */
@Suppress("UNCHECKED_CAST")
suspend fun selectRows(rows: List<*>, limit: Long): List<Any> =
    coroutineScope { (ImportCoroutine2(rows, limit, null) as suspend CoroutineScope.() -> Any?)(this) as List<Any> }

/**
 * Mode 0's filter over a programme list: each test checks [context] for cancellation, and a
 * programme passes while it has not ended by [timeMs] (a reading: the rule of the neighbouring
 * programme filter, SwitchingLambda kind 0; the body is in no file). Kind 0 is the only one named.
 */
class SequenceProducer(private val context: CoroutineContext, private val timeMs: Long, private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(programme: Any?): Boolean {
        check(kind == 0) { "SequenceProducer kind $kind is not written" }
        context.ensureActive()
        return (programme as ChannelProgramme).endsAtMs > timeMs
    }
}

/**
 * Mode 1 is foundation's key scroll (ScrollableNode.onKeyEvent's block): the packed [amount] is
 * scrolled as user input (the scope's interface is foundation-internal, so it is taken as Any). R8 had inlined `scrollBy` over ScrollingLogic's private scope and
 * `performScroll`; this is the public call they stand for.
 */
object KeyScroll {
    @JvmStatic
    fun scrollByUserInput(scope: Any, amount: Long): Long =
        (scope as NestedScrollScope).scrollBy(Offset(amount), NestedScrollSource.UserInput).packedValue
}
