@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.media3.extractor.text.webvtt.WebvttCssStyle
import androidx.media3.extractor.text.webvtt.WebvttCueParser
import androidx.media3.extractor.text.SubtitleParser
import cuedecode.CueCollectorLambda
import selection.SelectionSync
import androidx.compose.runtime.Composer
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.updateChangedFlags
import androidx.media3.common.util.ParsableByteArray

/**
 * One function type with three behaviors picked by kind. Constructors store their arguments in
 * shared fields whose meaning depends on kind.
 */
class SubtitleTaskLambda : (Any?, Any?) -> Any? {

    val kind: Int
    val subject: Any?
    val payload: Any?
    val source: Any?
    val callback: Any?
    val state: Any?
    val extra: Any?

    constructor(
        config: bb.a_2,
        styles: ArrayList<*>,
        parser: SubtitleParser?,
        onProgress: (Any?) -> Any?,
        counter: kotlin.jvm.internal.w,
        onCue: () -> Any?,
    ) {
        kind = 2
        subject = config
        payload = styles
        source = parser
        callback = onProgress
        state = counter
        extra = onCue
    }

    constructor(
        client: RayApiClient,
        key: SelectionKey,
        baselineRef: kotlin.jvm.internal.y_2,
        selected: RayChannelSource,
        context: CoroutineContext,
        resultRef: kotlin.jvm.internal.y_2,
    ) {
        // Kind 0 stores selected in state and resultRef in callback, not in declaration order;
        // invoke reads them back the same way.
        kind = 0
        subject = client
        payload = key
        source = baselineRef
        state = selected
        extra = context
        callback = resultRef
    }

    constructor(
        info: EpgInfo,
        title: String,
        controls: ChannelControlStore,
        onFirst: () -> Any?,
        onSecond: () -> Any?,
        onThird: () -> Any?,
        flags: Int,
    ) {
        kind = 1
        subject = info
        payload = title
        source = controls
        callback = onFirst
        state = onSecond
        extra = onThird
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val client = subject as RayApiClient
                val key = payload as SelectionKey
                val baselineRef = source as kotlin.jvm.internal.y_2
                val selected = state as RayChannelSource
                val context = extra as CoroutineContext
                val resultRef = callback as kotlin.jvm.internal.y_2
                // p1 is the set of confirmed backend ids and p2 the enabled flag.
                val confirmedBackendIds = p1 as Set<*>
                val enabled = p2 as Boolean
                SelectionSync.start(context, client, key, selected, resultRef)
                val store = client.store
                val group = key.group
                val item = key.item
                val baseline = baselineRef.U as List<*>
                val selectedId = selected.id
                // Read, reconcile and save run under the store's lock, so another writer cannot
                // change the selections between the read and the save.
                synchronized(store) {
                    val current = store.selections(group, item)
                    val merged = ChannelPanel.reconcileSelection(current, baseline, selectedId, confirmedBackendIds, enabled)
                    // Only persist when the reconciled list differs.
                    if (merged != current) {
                        store.saveSelections(group, item, merged, true)
                    }
                }
            }

            1 -> {
                ChannelPanel.Content(
                    subject as EpgInfo,
                    payload as String,
                    source as ChannelControlStore,
                    callback as Function0<*>,
                    state as Function0<*>,
                    extra as Function0<*>,
                    p1 as Composer,
                    updateChangedFlags(1),
                )
            }

            else -> return SidecarCueDecoder(subject, payload, source, callback, state, extra).invoke(p1 as EncodedCueBlock, p2 as ByteArray)
        }
        return Unit
    }
}
