/*
 * Packs three unrelated two-argument tasks into one function object. The constructor sets kind and
 * stores its inputs in six loosely typed fields that invoke casts back. Kind 0 reconciles a
 * channel selection and saves it under the store's lock. Kind 1 renders ChannelPanel.Content with
 * the Composer passed as p1. Kind 2 decodes one encoded cue block and reports a running count.
 * What each field holds depends on kind, so a cast in invoke must match the constructor that
 * filled that field.
 */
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
import app.ray.tasks.CueTextRenderer
import kotlin.jvm.internal.Ref

class SubtitleTaskLambda : (Any?, Any?) -> Any? {

    val kind: Int
    val subject: Any?
    val payload: Any?
    val source: Any?
    val callback: Any?
    val state: Any?
    val extra: Any?

    constructor(
        config: CueTextRenderer?,
        styles: ArrayList<*>,
        parser: SubtitleParser?,
        onProgress: (Any?) -> Any?,
        counter: Ref.IntRef,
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
        baselineRef: Ref.ObjectRef<Any?>,
        selected: RayChannelSource,
        context: CoroutineContext,
        resultRef: Ref.ObjectRef<Any?>,
    ) {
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
                val baselineRef = source as Ref.ObjectRef<Any?>
                val selected = state as RayChannelSource
                val context = extra as CoroutineContext
                val resultRef = callback as Ref.ObjectRef<Any?>
                val confirmedBackendIds = p1 as Set<*>
                val enabled = p2 as Boolean
                // SelectionSync.start is called before the reconcile and save below, with the same
                // client, key, selection and resultRef.
                SelectionSync.start(context, client, key, selected, resultRef)
                val store = client.store
                val group = key.group
                val item = key.item
                val baseline = baselineRef.element as List<*>
                val selectedId = selected.id
                // Locking on the store makes the read, the reconcile and the save one step for
                // every caller that also holds this lock.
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
                // The fields go back out in the order of the info-title-controls constructor; the
                // changed flags passed are updateChangedFlags(1).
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

            else -> {
                val config = subject as CueTextRenderer
                val styles = payload as ArrayList<*>
                val parser = source as SubtitleParser?
                val onProgress = callback as (Any?) -> Any?
                val counter = state as Ref.IntRef
                val onCue = extra as Function0<*>
                val block = p1 as EncodedCueBlock
                val encoded = p2 as ByteArray
                val decoded: DecodedCues
                // config.isVtt picks the path: parse the whole block with the styles, or stream it
                // through parser into resultRef.
                if (config.isVtt) {
                    @Suppress("UNCHECKED_CAST")
                    val parsed = WebvttCueParser.parseCue(ParsableByteArray(encoded), styles as List<WebvttCssStyle>) ?: CueErrors.invalid()
                    val cue = parsed.cue
                    // The parsed times must equal the block's start and end exactly; any
                    // difference calls CueErrors.invalid().
                    if (parsed.startTimeUs != block.startUs || parsed.endTimeUs != block.endUs) {
                        CueErrors.invalid()
                    }
                    val text = cue.text
                    // Null text counts as length 0, so only text longer than 4096 characters calls
                    // CueErrors.invalid().
                    if ((text?.length ?: 0) > 4096) {
                        CueErrors.invalid()
                    }
                    // -3.4028235E38f marks a cue line position that was left unset.
                    decoded = DecodedCues(parsed.startTimeUs, parsed.endTimeUs, listOf(cue), cue.line == -3.4028235E38f)
                } else {
                    // The consumer passed to parser.parse fills this ref; a null result after
                    // parsing goes to CueErrors.invalid().
                    val resultRef = Ref.ObjectRef<Any?>()
                    if (parser == null) {
                        throw IllegalArgumentException("Required value was null.")
                    }
                    val options = SubtitleParser.OutputOptions.allCues()
                    val consumer = CueCollectorLambda(3, onCue, resultRef, block)
                    parser.parse(encoded, 0, encoded.size, options, consumer)
                    decoded = resultRef.element as DecodedCues? ?: CueErrors.invalid()
                }
                // Pre-increment, so the first decoded block reports 1 and each later block reports
                // a count one higher than the one before.
                onProgress(++counter.element)
                return decoded
            }
        }
        return Unit
    }
}
