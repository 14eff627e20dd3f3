/*
 * Runs one of thirty unrelated deferred jobs through a single Runnable. The kind number chosen at
 * construction selects a branch in run(), and that branch casts payload to the type it needs, so a
 * mismatched kind and payload fail only when run() executes, with a ClassCastException. The jobs
 * cover player message delivery and audio session updates, Compose hover, semantics and
 * content-capture passes, process lifecycle pause/stop, telemetry start-up, recording and stream
 * shutdown, counter increments and emoji font loading. Several branches reach library internals by
 * field or method name through the reflection helpers at the end. Telemetry start-up chains two
 * instances: kind 23 starts a thread that runs kind 25.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Looper
import android.os.Trace
import android.util.Log
import android.view.MotionEvent

import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.ui.PlayerView

import app.media2.SourceRoots
import app.media2.BillingUtils
import app.media2.RayContentStream
import app.media2.RayTelemetry
import app.media2.HlsRecorder
import app.media2.LiveDirectoryCleaner

import io.garronor.ray.MainActivity
import io.garronor.ray.RayAndroidApplication

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture

import actions.FrameTask
import actions.ListenerEvent
import activity.ActivityTask
import activity.RunnableHolder
import analytics.CollectorEvent
import analytics.EventCollector
import audio.AudioManagers
import capture.CaptureEvent
import capture.CaptureEventType
import capture.ContentCaptureTracker
import common.EventDispatcher
import common.StateUpdate
import common.ThreadHandler
import controls.ControlsAnimator
import controls.ControlsView
import counters.Counters
import device.ControllerCallback
import device.DeviceController
import futures.PendingFuture
import futures.SettableResult
import playback.PlaybackMonitor
import playback.PlaybackSession
import playback.PlaybackState
import player.PendingMessage
import player.PlayerController
import player.PlayerException
import player.PlayerHolder
import state.CounterState
import tasks.TaskHolder

import androidx.media3.common.util.Assertions as Checks
import androidx.media3.common.util.Log as PlayerLog
import emoji.FontLoader

/**
 * kind selects the branch in run(). Every value outside 0 to 28, negative values included, falls
 * to the final else branch, which treats payload as a FontLoader. payload is only read when run()
 * is called.
 */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : Runnable {
    /**
     * Becomes kind 5 with the controller as payload; the Int argument is never read.
     */
    constructor(controller: PlayerController, ignored: Int) : this(5, controller)

    /**
     * Becomes kind 6 with the message as payload; the controller is not kept, so deliverMessage()
     * sees only the PendingMessage.
     */
    constructor(controller: PlayerController, message: PendingMessage) : this(6, message)

    private companion object {
        // Event ids sent by kind 9 and kind 5.
        const val CHAIN_ABORTED_DIAGNOSTIC = 1028
        const val DELIVER_MESSAGES_ON_EXTERNAL_THREAD = 1034

        const val CAPTURE_CHANGE_CHECKER_SCAN = "ContentCapture:changeChecker"

        const val CAPTURE_SEND_APPEAR_EVENTS = "ContentCapture:sendAppearEvents"

        // Kind 19 compares the masked metadata word against this value and skips a group as a
        // whole when they are equal.
        const val CAPTURE_TRANSPORT_ENABLED_CONDITION = -9187201950435737472L

        // Kind 16 threshold: 300000 ms of accumulated elapsedMs, which is five minutes.
        const val AUDIO_ACCESS_TOKEN_REFRESH_MS = 300000L

        // Message of the IOException that kind 26 stores in closeError, which the recorder
        // callbacks then receive.
        const val KNOWLEDGE_CACHE_UNAVAILABLE_COPY = "Ray could not finish saving this recording. Check the device storage and try again."
    }

    /**
     * markAsProcessed(true) sits in finally, so the message is marked as processed even when
     * handleMessage throws. A PlayerException is then logged and rethrown wrapped in a
     * RuntimeException; any other exception passes through unwrapped.
     */
    private fun deliverMessage() {
        val message = payload as PendingMessage
        try {
            synchronized(message) {}
            try {
                message.target.handleMessage(message.type, message.payload)
            } finally {
                message.markAsProcessed(true)
            }
        } catch (b: PlayerException) {
            PlayerLog.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", b)
            throw RuntimeException(b)
        }
    }

    /**
     * The check and set of RayTelemetry.started both happen under RayTelemetry.lock. Of two
     * concurrent callers, only the first to take the lock sees false and goes on; any caller that
     * finds started already true returns.
     */
    private fun initSentry() {
        val activity: Activity = payload as MainActivity
        val app = activity.application
        val shouldStart =
            synchronized(RayTelemetry.lock) {
                when {
                    RayTelemetry.started -> false
                    else -> {
                        RayTelemetry.started = true
                        true
                    }
                }
            }
        if (!shouldStart) return
        // The start itself runs as kind 25 with the Application on a new named thread, so the
        // calling thread does not wait for it.
        Thread(DispatchTask(25, app), "ray-sentry-init").start()
    }

    override fun run() {
        when (kind) {
            0 -> {
                val callback = payload as ControllerCallback
                // The controller is stopped only when its state equals 4.
                if (callback.controller.state == 4) {
                    callback.controller.stop(false)
                }
            }

            1 -> {
                val holder = payload as TaskHolder
                if ((holder.payload as DeviceController).state == 9) {
                    (holder.payload as DeviceController).restart()
                }
            }

            2 -> (payload as PendingFuture).cancel(true)
            3 -> {
                // ON_PAUSE is sent only when resumedCounter is 0. ON_STOP is sent only when
                // startedCounter is 0 and a pause has been sent, so a stop never comes before its
                // pause. pauseSent is set before the second check, so both events can go out in
                // one run: with both counters at 0, ON_PAUSE is sent and then ON_STOP.
                val lifecycleOwner = payload as ProcessLifecycleOwner
                val registry = lifecycleOwner.privateField("registry") as LifecycleRegistry
                if (lifecycleOwner.privateField("resumedCounter") == 0) {
                    lifecycleOwner.setPrivateField("pauseSent", true)
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (lifecycleOwner.privateField("startedCounter") == 0 && lifecycleOwner.privateField("pauseSent") == true) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    lifecycleOwner.setPrivateField("stopSent", true)
                }
            }
            4 -> {
                val player = payload as PlayerHolder
                val sessionState = player.audioSessionState
                val context = player.context
                // A session id of -1 from the audio manager is replaced by 0.
                var audioSessionId = AudioManagers.get(context).generateAudioSessionId()
                if (audioSessionId == -1) {
                    audioSessionId = 0
                }
                // The current id is read from the copy that belongs to the calling thread's
                // looper.
                val looper = Looper.myLooper()
                val current: Any?
                if (looper == (sessionState.backgroundHandler as ThreadHandler).handler.looper) {
                    current = sessionState.backgroundValue
                } else {
                    // A call from any thread other than the background or app looper fails here
                    // with IllegalStateException.
                    Checks.checkState(looper == (sessionState.appHandler as ThreadHandler).handler.looper)
                    current = sessionState.appValue
                }
                // Only a changed id is propagated. appValue is written directly, the background
                // copy receives it through a posted StateUpdate (skipped if that thread has died),
                // and two renderer messages, types 1 and 2 with 10 as the last argument, carry the
                // id. A repeat call with the same id does nothing.
                if ((current as Int) != audioSessionId) {
                    sessionState.appValue = audioSessionId
                    val update = StateUpdate(sessionState, audioSessionId, 0)
                    val backgroundHandler = sessionState.backgroundHandler as ThreadHandler
                    if (backgroundHandler.handler.looper.thread.isAlive) {
                        backgroundHandler.post(update)
                    }
                    player.sendRendererMessage(1, audioSessionId, 10)
                    player.sendRendererMessage(2, audioSessionId, 10)
                }
            }
            5 -> {
                val report = (payload as PlayerController).analyticsCollector
                report.sendEvent(report.eventTime(), DELIVER_MESSAGES_ON_EXTERNAL_THREAD, ListenerEvent(19))
            }
            6 -> deliverMessage()
            7 -> {
                // run() returns Unit, so also fires whenever pending was non-null and run()
                // returned normally. If run() throws, pending is kept.
                val holder = payload as RunnableHolder
                holder.pending?.run()
                    ?.also { holder.pending = null }
            }
            8 -> ActivityTask.execute(payload as ActivityTask)
            9 -> {
                val collector = payload as EventCollector
                // The diagnostic event is sent before listenerSet.release() is called.
                collector.sendEvent(collector.eventTime(), CHAIN_ABORTED_DIAGNOSTIC, CollectorEvent(0))
                collector.listenerSet.release()
            }
            10 -> {
                val r = payload as Runnable
                // Lower numbers mean higher priority on Android. The raised priority stays on this
                // thread after r returns.
                android.os.Process.setThreadPriority(-16)
                r.run()
            }
            11 -> {
                val u = payload as AndroidComposeView
                u.setPrivateField("hoverExitReceived", false)
                // previousMotionEvent must be set, or this throws NullPointerException. It must
                // also be a hover exit (action 10), or the branch throws before anything is sent.
                val event: MotionEvent = u.privateField("previousMotionEvent") as MotionEvent? ?: throw NullPointerException()

                if (event.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                // Looked up by this exact name with one argument through callPrivate.
                u.callPrivate("sendMotionEvent-8iAsVTc", event)
            }
            12 -> {
                val p = payload as FrameTask
                val composeViewClass = AndroidComposeView.Companion
                // The finally keeps beginSection and endSection paired on this thread even when
                // the task throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    p.invoke()
                } finally {
                    Trace.endSection()
                }
            }
            13 -> {
                val b = payload as AndroidComposeViewAccessibilityDelegateCompat
                Trace.beginSection("measureAndLayout")
                try {
                    // Layout is forced first, so the semantics check sees the current frame's
                    // tree.
                    b.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    b.callPrivate("checkForSemanticsChanges")
                } finally {
                    Trace.endSection()
                }
                // Reset only after both steps return normally; if either throws, the flag keeps
                // its value.
                b.setPrivateField("checkingForSemanticsChanges", false)
            }
            14 -> (payload as PlaybackSession).update()
            15 -> {
                val t = payload as EventDispatcher
                // Dispatches only on the dispatcher's own thread; on any other thread this branch
                // does nothing.
                if (Thread.currentThread() == t.thread) {
                    t.dispatch(-1, ListenerEvent(11))
                }
            }
            16 -> {
                val monitor = payload as PlaybackMonitor
                // Example: elapsedMs 299999 changes nothing, while 300000 or more flags a refresh
                // on the owner's PlaybackState and restarts the count at 0.
                if (monitor.elapsedMs >= AUDIO_ACCESS_TOKEN_REFRESH_MS) {
                    (monitor.owner.payload as PlaybackState).refreshRequested = true
                    monitor.elapsedMs = 0L
                }
            }
            17 -> (payload as ScheduledFuture<*>).cancel(true)
            18 -> (payload as SettableResult).set(null)
            19 -> {
                val captureManager = payload as ContentCaptureTracker
                val enabled = captureManager.isEnabled()
                val view = captureManager.view
                // When capture is disabled, nothing is measured, reported or reset, and
                // checkPending keeps its value.
                if (enabled) {
                    Trace.beginSection(CAPTURE_CHANGE_CHECKER_SCAN)
                    try {
                        view.measureAndLayout(true)

                        // Walks the hash set's metadata groups and reports ids that are no longer present.
                        val previous = captureManager.previousIds
                        val values = previous.elements
                        val metadata = previous.metadata
                        // Groups run from 0 to last. With fewer than two metadata words, last is
                        // negative and the scan is skipped.
                        val last = metadata.size - 2
                        if (last >= 0) {
                            var i = 0
                            while (true) {
                                var word = metadata[i]
                                // Each 64-bit word holds eight one-byte slots, and group i covers
                                // elements (i shl 3) to (i shl 3) + 7.
                                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != CAPTURE_TRANSPORT_ENABLED_CONDITION) {
                                    // Every group reads 8 slots except the final one, which reads
                                    // 7. For i < last, (i - last).inv() is non-negative and ushr
                                    // 31 gives 0, so size is 8. At i == last the value is
                                    // (0).inv() = -1, ushr 31 gives 1, so size is 7.
                                    val size = 8 - ((i - last).inv() ushr 31)
                                    var j = 0
                                    while (j < size) {
                                        // The low byte belongs to the current slot, and the
                                        // element is checked only when that byte is below 128. The
                                        // shift by 8 then brings the next slot's byte down.
                                        if ((word and 0xffL) < 128L) {
                                            val virtualId = values[(i shl 3) + j]
                                            // Each id missing from the current nodes adds one
                                            // VIEW_DISAPPEAR event, and trySend signals without
                                            // suspending. currentNodes() is called again for every
                                            // element checked.
                                            if (!captureManager.currentNodes().contains(virtualId)) {
                                                captureManager.pendingEvents.add(CaptureEvent(virtualId, captureManager.timestamp, CaptureEventType.VIEW_DISAPPEAR, null))
                                                captureManager.eventSignal.trySend(Unit)
                                            }
                                        }
                                        word = word shr 8
                                        j++
                                    }
                                    // A short group occurs only at i == last, so both this exit
                                    // and the one below end the scan there.
                                    if (size != 8) {
                                        break
                                    }
                                }
                                if (i == last) {
                                    break
                                }
                                i++
                            }
                        }

                        Trace.beginSection(CAPTURE_SEND_APPEAR_EVENTS)
                        try {
                            // The disappear scan and this appear step both read previousIds and
                            // previousRoot before updateSnapshot receives currentNodes().
                            // flushEvents() runs after both steps.
                            captureManager.sendAppearEvents(view.semanticsOwner.unmergedRootSemanticsNode, captureManager.previousRoot)
                        } finally {
                            Trace.endSection()
                        }
                        captureManager.updateSnapshot(captureManager.currentNodes())
                        captureManager.flushEvents()
                        // Cleared only when the pass completes normally; the outer trace section
                        // ends either way.
                        captureManager.checkPending = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }
            20 -> (payload as ControlsAnimator).setShowing(false)
            21 -> {
                val renderer = payload as ControlsView
                renderer.refresh()
            }
            22 -> (payload as PlayerView).invalidate()
            23 -> initSentry()
            24 -> {
                val context: Context = payload as RayAndroidApplication
                LiveDirectoryCleaner.deleteStaleChildren(context.cacheDir)
                LiveDirectoryCleaner.deleteStaleChildren(BillingUtils.getLiveBufferDir(context))
            }
            25 -> {
                val app = payload as Application
                // The new thread lowers its own priority to 10 first. A start-up failure is logged
                // and swallowed, so it does not propagate.
                android.os.Process.setThreadPriority(10)
                runCatching { RayTelemetry.start(app) }
                    .onFailure { Log.e("RayTelemetry", "Sentry initialization failed; app diagnostics are unavailable.", it) }
            }
            26 -> {
                val recorder = payload as HlsRecorder
                try {
                    try {
                        // A recorded write failure is rethrown here so it takes the same path as a
                        // failing finishRecording(): both become a closeError that wraps the
                        // cause, and outputFile keeps its earlier value.
                        recorder.writeError?.let { throw it }
                        recorder.outputFile = recorder.finishRecording()
                    } catch (e: Exception) {
                        recorder.closeError = IOException(KNOWLEDGE_CACHE_UNAVAILABLE_COPY, e)
                    }
                } finally {
                    // Runs on success and on failure. The callbacks get outputFile together with
                    // the closeError message, or notice when closeError is null.
                    SourceRoots.setActive(recorder.folder, false)
                    // runCatching stops a throwing callback from skipping countDown, so threads
                    // waiting on finishedLatch are still released.
                    runCatching {
                        recorder.callbacks.invoke(recorder.outputFile, recorder.closeError?.message ?: recorder.notice)
                    }
                    recorder.finishedLatch.countDown()
                }
            }
            27 -> {
                val stream = payload as RayContentStream
                val executor: ExecutorService = stream.executor
                try {
                    // The closer runs first; if it throws, the callback is skipped.
                    stream.backing.closer.invoke()
                    stream.callback.invoke()
                } catch (e: Exception) {
                    // Failures are ignored; the executor is shut down either way.
                } finally {
                    executor.shutdown()
                }
            }
            28 -> {
                val state = payload as CounterState
                // The cast throws if the state's value is not a Number.
                Counters.add(state.value as Number, 1, state)
            }
            else -> {
                val loader = payload as FontLoader
                // The check is made under loader.lock; with no callback, the branch returns
                // without fetching.
                synchronized(loader.lock) {
                    if (loader.callback == null) return
                }
                try {
                    val font = loader.fetchFont()
                    val status = font.resultCode
                    if (status == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any non-zero result code fails the load. The exception is caught below and
                    // reported through onFailed, like every other error in this block.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val repo = try {
                        val context = loader.context
                        // MetadataRepo.create needs both the typeface and the memory-mapped font
                        // file, so a null from either fails the load.
                        val fonts = arrayOf(font)
                        androidx.tracing.Trace.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface: Typeface? = try {
                            TypefaceCompat.createFromFontInfo(context, null, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer: ByteBuffer? = TypefaceCompatUtil.mmap(loader.context, null, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // during loading; a null callback drops the result. cleanUp() runs on both
                    // paths.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(repo)
                    }
                    loader.cleanUp()
                } catch (failure: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(failure)
                    }
                    loader.cleanUp()
                }
            }
        }
    }
}

// R8 made the libraries' private members reachable from the bodies it merged here; the served
// libraries keep them private, so they are reached as the libraries' own code reaches them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones, and
 * throws NoSuchFieldException for a missing name.
 */
private fun Any.setPrivateField(name: String, value: Any?) =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

/**
 * Takes the first declared method with this name and argument count, so overloads with equal arity
 * are not told apart. No match throws NoSuchElementException.
 */
private fun Any.callPrivate(name: String, vararg arguments: Any?): Any? =
    javaClass.declaredMethods.first { it.name == name && it.parameterCount == arguments.size }
        .apply { isAccessible = true }.invoke(this, *arguments)
