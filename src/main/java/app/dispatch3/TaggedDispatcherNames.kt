@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch3

import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.MutableState
import androidx.emoji2.text.EmojiCompat
import app.media2.hiddenCall
import app.media2.hiddenNew
import kotlin.jvm.internal.Ref

/**
 * Reading: qc.h_2 (API 28 and later, kind 16) and io.sentry.hints.j (older, kind 17), the shrinker's kind
 * holders TaggedDispatcher's kind 13 picks by release; no member of TaggedDispatcher reads kind 13's target,
 * so only the kind stands.
 */
class VersionedTarget(@JvmField val kind: Int)

/**
 * Reading: kd.ug_2, ML Kit's barcode logging hook (ML Kit is served by no registry here), told by its one
 * member: c() makes the scanner-creation log event.
 */
interface BarcodeLogEventFactory {
    fun c(): BarcodeLogEvent
}

/** Reading: kd.cc_2, the client type the event names: the bundled (thick) or the Play-services (thin) scanner. */
enum class ClientType { TYPE_THICK, TYPE_THIN }

/** Reading: kd.dc_2, the scanner's options as the event carries them; the file only hands them on. */
interface BarcodeScannerConfig

/** Reading: hf.c_2, the shrinker's kind holder that takes the options (kind 28) in its field V. */
class BarcodeOptionsBuilder(@JvmField val kind: Int) {
    @JvmField var V: Any? = null
}

/** Reading: kd.qc_2, the options entry built from a [BarcodeOptionsBuilder]. */
class BarcodeOptions(@JvmField val builder: BarcodeOptionsBuilder)

/** Reading: a8.a_2, the log event: the event builder (fe.q_2) and its kind. */
class BarcodeLogEvent(@JvmField val builder: fe.q_2, @JvmField val kind: Int)

/** Reading: tf.a_2, ML Kit's barcode module check. */
object BarcodeModule {
    /**
     * Reading: whether the thick (bundled) scanner is in use; the first commit carries ML Kit's bundled
     * barcode package (`mlkit_vision_barcode_bundled`), so it is.
     */
    fun c(): Boolean = true
}

/**
 * Reading: v4.f_2, compose ui-text's emoji init callback (DefaultImpl's, private) for TaggedDispatcher's
 * getAsyncResult: once EmojiCompat loads, the returned state turns true and the dispatcher's held load
 * state (its target, as DefaultImpl's loadState) becomes a settled true; a failed load settles it false.
 */
class EmojiLoadCallback(
    @JvmField val result: MutableState<Any?>,
    @JvmField val owner: TaggedDispatcher,
) : EmojiCompat.InitCallback() {
    override fun onInitialized() {
        result.value = true
        owner.target = hiddenNew("androidx.compose.ui.text.platform.ImmutableBool", true)
    }

    override fun onFailed(throwable: Throwable?) {
        owner.target = hiddenNew("androidx.compose.ui.text.platform.ImmutableBool", false)
    }
}

/**
 * Reading: app.media2.p3_2, the shrinker's lambda holder LazyGridState's line prefetch hands to each
 * item's premeasure (the line's callback, here none; the premeasured-item counter; the line's items; the
 * line index; the measure result). It runs foundation's own step (private, by name) with a fresh size list.
 */
class LinePrefetchStep(
    @JvmField val callback: Function1<Any?, Any?>?,
    @JvmField val counter: Ref.IntRef,
    @JvmField val items: List<*>,
    @JvmField val index: Int,
    @JvmField val result: Any?,
) : (LazyLayoutPrefetchState.PrefetchResultScope) -> Unit {
    override fun invoke(scope: LazyLayoutPrefetchState.PrefetchResultScope) {
        hiddenCall(
            Class.forName("androidx.compose.foundation.lazy.grid.LazyGridState\$prefetchScope\$1"), null,
            "scheduleLinePrefetch\$lambda\$4\$lambda\$3\$lambda\$2\$lambda\$1",
            ArrayList<Int>(), counter, items, callback, index, result, scope,
        )
    }
}
