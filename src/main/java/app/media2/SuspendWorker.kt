package app.media2

import android.view.textclassifier.TextClassifier
import g1.animate
import i1.RecordingSession
import i1.RecordingStream
import i1.RecordingTiming
import j2.TextSplitter
import java.io.File
import java.util.concurrent.CancellationException
import k1.FlingDecay
import k1.ScrollAnimator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import m1.FlowSource
import m1.Timestamp
import m1.TimestampEvent
import m1.TimestampWrapper
import androidx.compose.runtime.MutableState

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

internal suspend fun TextSplitter.splitText(
    query: CharSequence,
    generation: Long,
    classifier: TextClassifier
) {
    split(query, generation, classifier)
}

internal suspend fun RecordingSession.runRecording(target: FlowSource, operation: Long) {
    // While capturing, waits RecordingTiming.millis before emitting the new timestamp.
    if (isCapturing) {
        delay(RecordingTiming.millis)
    }
    val timestamp = Timestamp(operation)
    target.emit(timestamp)
    // Stored only after emit returns.
    this.timestamp = timestamp
}

internal suspend fun RecordingStream.runStream(observer: FlowSource, label: Long) {
    // The previous worker is cancelled and awaited before any new timestamp is emitted.
    worker?.cancelAndJoin()
    val timestamp = Timestamp(label)
    observer.emit(timestamp)
    // Emits the raw timestamp first, then the same one wrapped.
    observer.emit(TimestampWrapper(timestamp))
}

internal suspend fun FlingDecay.animateFling(consumer: ScrollAnimator, motion: Ref.FloatRef, destination: Long) {
    // Animates from 0 to the velocity at destination.
    val velocity = velocityAt(destination)
    animate(
        start = 0f,
        end = velocity,
        animationSpec = null,
        block = DispatchFunction22(address = 24, destination = motion, rawValue = this, partialAddress = consumer)
    )
}

internal suspend fun MutableState<Timestamp?>.refreshState(feed: FlowSource?, version: Long) {
    // The previous timestamp is emitted as an event and cleared before the new one is set; with a
    // null feed only the state changes.
    value?.let { previous ->
        feed?.emit(TimestampEvent(previous))
        value = null
    }
    val refreshed = Timestamp(version)
    feed?.emit(refreshed)
    value = refreshed
}
