@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.view.textclassifier.TextClassifier
import androidx.compose.animation.core.animate
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.TapIndicationDelay
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.ui.geometry.Offset
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import androidx.compose.runtime.MutableState
import app.media2.VideoSourceRequest as AudioExtractor

internal suspend fun AudioExtractor.extractAudio(
    options: Resource,
    file: File,
    maxBytes: Long
) {
    SourceRequests.fetchSourceAsync(
        this,
        options.uri,
        options.range,
        TempAudioWriter(file = file, mode = options, limit = maxBytes)
    )
}

internal suspend fun StudioQueueRunner.startQueue(
    jobs: ArrayList<StudioTvJob>,
    source: StudioTvSource,
    generation: Long
) {
    processQueue(jobs.map(StudioTvJob::id), source, generation)
}

internal suspend fun PlatformSelectionBehaviorsImpl.splitText(
    query: CharSequence,
    generation: Long,
    classifier: TextClassifier
) {
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        hiddenCall(PlatformSelectionBehaviorsImpl::class.java, this, "classifyText-M8tDOmk", query, generation, classifier, continuation)
    }
}

internal suspend fun AbstractClickableNode.runRecording(target: MutableInteractionSource, operation: Long) {
    // When the press is delayed (in a scrollable container), waits TapIndicationDelay before emitting the press.
    if (hiddenCall(AbstractClickableNode::class.java, this, "delayPressInteraction") as Boolean) {
        delay(TapIndicationDelay)
    }
    val timestamp = PressInteraction.Press(Offset(operation))
    target.emit(timestamp)
    // Stored only after emit returns.
    setHiddenField(this, "pressInteraction", timestamp)
}

internal suspend fun AbstractClickableNode.runStream(observer: MutableInteractionSource, label: Long) {
    // The delayed press job is cancelled and awaited before any new press is emitted.
    (hiddenField(this, "delayJob") as Job?)?.cancelAndJoin()
    val timestamp = PressInteraction.Press(Offset(label))
    observer.emit(timestamp)
    // Emits the press first, then its release.
    observer.emit(PressInteraction.Release(timestamp))
}

@Suppress("UNCHECKED_CAST")
internal suspend fun ScrollingLogic.animateFling(consumer: NestedScrollScope, motion: Ref.FloatRef, destination: Long) {
    // Animates from 0 to the offset's length along the scroll axis (the default spring).
    val velocity = Offset(destination).toFloat()
    animate(
        initialValue = 0f,
        targetValue = velocity,
        block = DispatchFunction22(24, motion, this, consumer) as (Float, Float) -> Unit
    )
}

internal suspend fun MutableState<PressInteraction.Press?>.refreshState(feed: MutableInteractionSource?, version: Long) {
    // The previous press is emitted as cancelled and cleared before the new one is set; with a
    // null feed only the state changes.
    value?.let { previous ->
        feed?.emit(PressInteraction.Cancel(previous))
        value = null
    }
    val refreshed = PressInteraction.Press(Offset(version))
    feed?.emit(refreshed)
    value = refreshed
}
