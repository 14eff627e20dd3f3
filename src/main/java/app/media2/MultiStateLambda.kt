/*
 * Runs many unrelated coroutine bodies through one SuspendLambda subclass, choosing the body by
 * the kind value fixed at construction. invoke builds a fresh instance through create and drives
 * its invokeSuspend once, and each later resumption re-enters invokeSuspend with label naming the
 * suspension point to continue from. Most bodies share one shape: at label 0 rethrow any failure
 * in the incoming result, set label to 1, start a suspending call with this as the continuation,
 * and return COROUTINE_SUSPENDED if it suspended; at label 1 rethrow a failed resume and finish.
 * Kinds 10, 24 and 27 never suspend and read a target index from label instead. Two file-level
 * helpers read a file header and find MediaExtractor tracks by MIME prefix for kind 7.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.media2

import android.app.Activity
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import androidx.compose.animation.core.animateTo
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.relocation.bringIntoView
import androidx.work.CoroutineWorker
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay

/**
 * Several coroutine bodies in one class: [kind] selects the body, [label] holds the resume
 * point, or the target index for kinds 10, 24 and 27.
 */
class MultiStateLambda(
    @JvmField val captured: Any?,
    @JvmField var label: Int,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Starts the body at label 0, the first-entry state every kind outside 10, 24 and 27 expects.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, kind: Int) : this(captured, 0, completion, kind)

    /**
     * Gives each invoke its own instance, so one run's label changes cannot leak into another run.
     * Only kinds 10, 24 and 27 copy label, because for them it holds an index rather than a resume
     * point. No branch stores value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The unchecked cast is needed because the override receives Continuation<*> while the
        // constructor takes Continuation<Any?>.
        val continuation = completion as Continuation<Any?>
        return when (kind) {
            // A kind 24 instance built with label 7 yields a copy whose label is also 7, so that
            // copy scrolls to index 7.
            10, 24, 27 -> MultiStateLambda(captured, label, continuation, kind)
            else -> MultiStateLambda(captured, continuation, kind)
        }
    }

    /**
     * p2 must be the caller's continuation and becomes the new instance's completion; p1 goes only
     * to create.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // For kind 6, p1 must be a Number and is narrowed to Int; any other value throws
        // ClassCastException here, before a body runs.
        val argument = if (kind == 6) (p1 as Number).toInt() else p1
        // The cast holds because create returns a MultiStateLambda from each of its branches.
        val lambda = create(argument, p2 as Continuation<*>) as MultiStateLambda
        return when (kind) {
            // These bodies never complete normally.
            0, 2, 8, 9, 16 -> {
                // The value invokeSuspend returns is dropped and the caller is told the body
                // suspended; an exception thrown before the first suspension still propagates out
                // of invoke.
                lambda.invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            10, 24, 27 -> {
                // Returning Unit matches what these three bodies return, since none of them can
                // suspend.
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
            else -> lambda.invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Each branch checks label against the resume points it sets itself and throws
     * IllegalStateException for any other value. result is Unit on first entry and afterwards
     * carries the value or failure of the suspended call.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                // The label check runs before the try, so an invalid label throws without
                // releasing the resource.
                if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                // Rethrows a failure handed to the first entry before anything suspends.
                if (label == 0) result.getOrThrow()
                try {
                    if (label == 0) {
                        label = 1
                        // awaitCancellation never returns normally, so its start result is ignored
                        // and the body always reports suspended; the only resumption is a
                        // CancellationException failure.
                        suspend { awaitCancellation() }.startCoroutineUninterceptedOrReturn(this)
                        return COROUTINE_SUSPENDED
                    }
                    // On resume, getOrThrow rethrows the cancellation into the catch below; the
                    // KotlinNothingValueException marks the successful path that cannot occur.
                    result.getOrThrow()
                    throw KotlinNothingValueException()
                } catch (error: Throwable) {
                    (captured as ScopedResource).release()
                    // Rethrowing after the release keeps the coroutine completing exceptionally,
                    // so its caller still sees the cancellation.
                    throw error
                }
            }

            // Kind 1 waits for a job taken from the captured HttpConnectionHolder and finishes
            // with Unit once the job completes.
            1 -> {
                if (label == 0) {
                    result.getOrThrow()
                    // The job is read once before suspending, so replacing the holder's job
                    // afterwards does not change what is joined.
                    val job = (captured as HttpConnectionHolder).job
                    label = 1
                    // If the job has already finished, join returns at once and control falls
                    // through to return Unit without suspending.
                    if (suspend { job.join() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            2 -> {
                // Same shape as kind 0, but cancellation disposes the captured handle instead of
                // releasing a resource.
                if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                if (label == 0) result.getOrThrow()
                try {
                    if (label == 0) {
                        label = 1
                        suspend { awaitCancellation() }.startCoroutineUninterceptedOrReturn(this)
                        return COROUTINE_SUSPENDED
                    }
                    result.getOrThrow()
                    throw KotlinNothingValueException()
                } catch (error: Throwable) {
                    // Reading: the handle disposed on cancellation is kotlinx.coroutines' DisposableHandle.
                    (captured as kotlinx.coroutines.DisposableHandle).dispose()
                    // The rethrow lets cancellation finish the coroutine after the handle has been
                    // disposed.
                    throw error
                }
            }

            // Kind 3 waits 80 ms, then hides the status bars of the captured activity's window.
            3 -> {
                if (label == 0) {
                    result.getOrThrow()
                    label = 1
                    // A cancellation during the delay resumes with a failure that the getOrThrow
                    // below rethrows, so the bars are left alone.
                    if (suspend { delay(80L) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                // A null activity or a null window ends the body with Unit and nothing is hidden.
                val activity = captured as Activity? ?: return Unit
                val window = activity.window ?: return Unit
                val decor = window.decorView
                val keyboardController = decor
                val controller =
                    when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                            androidx.core.view.WindowInsetsControllerCompat(window, keyboardController)
                        }
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                            androidx.core.view.WindowInsetsControllerCompat(window, keyboardController)
                        }
                        else -> {
                            androidx.core.view.WindowInsetsControllerCompat(window, keyboardController)
                        }
                    }
                // Reading: b is the controller's second member, hide; 1 is Type.statusBars().
                controller.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars())
                return Unit
            }

            // Kind 4 waits 325 ms and then runs the captured function; a cancellation during the
            // wait is rethrown and the function is not called.
            4 -> {
                if (label == 0) {
                    result.getOrThrow()
                    label = 1
                    if (suspend { delay(325L) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                (captured as () -> Unit)()
                return Unit
            }

            // Kind 5 fetches capabilities for the captured panel's origin and turns the response
            // into an AppCatalog.
            5 -> {
                val response: Any?
                if (label == 0) {
                    result.getOrThrow()
                    val panel = captured as PanelState
                    val origin = panel.origin
                    label = 1
                    // fetchCapabilities receives this as its continuation, so a suspended fetch
                    // later re-enters here at label 1 with its response inside result.
                    response = fetchCapabilities(origin, panel, this)
                    if (response === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else response = result.getOrThrow()
                // A response of any other type fails here with ClassCastException, which completes
                // the coroutine exceptionally.
                val capabilities = response as CapabilityResponse
                val title = capabilities.title
                // Items map one to one in their original order; an empty item list yields a
                // catalog with no entries.
                val entries = capabilities.items.map { CatalogEntry(it.id, it.name, it.detail) }
                return AppCatalog(title, entries)
            }

            // Kind 6 reports a Reconnecting progress value, with both other fields null, to the
            // captured suspending callback.
            6 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val callback = captured as (SubtitleProgress, Continuation<Any?>) -> Any?
                    val status = SubtitleProgress(JobStage.Reconnecting, null, null)
                    label = 1
                    // The callback is called directly with this as its continuation, so it either
                    // finishes now or resumes this body later at label 1.
                    if (callback(status, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 7 finds the first sample time of the captured file, or hands transport-stream
            // files to a background loader.
            7 -> {
                val sampled = captured as File
                if (label == 0) {
                    result.getOrThrow()
                    // Only the first 564 bytes at most are read, enough for the header check
                    // below.
                    val header = sampled.useByteStream()
                    val signatures = ContainerFormats.signatures
                    // Transport streams skip MediaExtractor completely and take the background
                    // path.
                    if (TsStreamUtils.isTransportStream(header)) {
                        label = 1
                        // The loader's result is returned as it is; if it suspended, resumption
                        // reaches label 1 and the return at the bottom passes the loader's value
                        // on.
                        return runInBackground(FileLoader(sampled, 2), this, 2)
                    }
                    val extractor = MediaExtractor()
                    try {
                        extractor.setDataSource(sampled.absolutePath)
                        // A video track is preferred, and an audio track is used only when no
                        // track has a video MIME type.
                        val track = extractor.firstTrackByMime("video/") ?: extractor.firstTrackByMime("audio/")
                        if (track == null) {
                            throw IOException("The video timeline could not be verified. Try another source.")
                        }
                        // The track must be selected before the seek and before sampleTime report
                        // anything for it.
                        extractor.selectTrack(track)
                        // SEEK_TO_PREVIOUS_SYNC at time 0 places the extractor on the first sync
                        // sample at or before the start.
                        extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                        // sampleTime is negative when no sample is available, and that case
                        // becomes the same IOException as a missing track.
                        return extractor.sampleTime.takeIf { it >= 0L } ?: throw IOException("The video timeline could not be verified. Try another source.")
                    } finally {
                        // Runs on every exit path, including both IOExceptions and a failing
                        // setDataSource, so the extractor is always released.
                        extractor.release()
                    }
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached only at label 1, where it returns the background loader's result or
                // rethrows its failure.
                return result.getOrThrow()
            }

            8 -> {
                // Kind 8 waits forever and closes the captured owner's session when cancelled.
                if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                if (label == 0) result.getOrThrow()
                try {
                    if (label == 0) {
                        label = 1
                        suspend { awaitCancellation() }.startCoroutineUninterceptedOrReturn(this)
                        return COROUTINE_SUSPENDED
                    }
                    result.getOrThrow()
                    throw KotlinNothingValueException()
                } catch (error: Throwable) {
                    (captured as SessionOwner).session.close()
                    throw error
                }
            }

            9 -> {
                // Kind 9 waits forever and, when cancelled, cancels any call still held in the
                // captured AtomicReference.
                if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                if (label == 0) result.getOrThrow()
                try {
                    if (label == 0) {
                        label = 1
                        suspend { awaitCancellation() }.startCoroutineUninterceptedOrReturn(this)
                        return COROUTINE_SUSPENDED
                    }
                    result.getOrThrow()
                    throw KotlinNothingValueException()
                } catch (error: Throwable) {
                    // getAndSet(null) takes the call out and empties the reference in one atomic
                    // step, so only one caller can obtain a non-null call to cancel.
                    val call = (captured as AtomicReference<Any?>).getAndSet(null) as okhttp3.Call?
                    if (call != null) {
                        (call as okhttp3.internal.connection.RealCall).cancel()
                    }
                    // The cancellation is rethrown after the call has been cancelled, so the
                    // coroutine still ends exceptionally.
                    throw error
                }
            }

            // Kind 10 never suspends and starts a task at index label only when the decoder has no
            // active task and reports ready; otherwise it does nothing.
            10 -> {
                result.getOrThrow()
                val manager = captured as AudioDecoder
                // With label 3, no active task and isReady true, this calls startTask(3); if a
                // task is already running, the request is dropped.
                if (manager.activeTask == null && manager.isReady) manager.startTask(label)
                return Unit
            }

            // Kind 11 builds a block from the captured RequestIdentity and runs it inside
            // coroutineScope.
            11 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val block = androidx.lifecycle.k_2(captured as RequestIdentity, null, 26)
                    label = 1
                    // Returned directly, so the caller gets either COROUTINE_SUSPENDED or the
                    // block's value at once.
                    return suspend { kotlinx.coroutines.coroutineScope(block as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                // On resume, passes on the block's result or rethrows its failure.
                return result.getOrThrow()
            }

            // Kind 12 runs the captured SeekableTransitionState's runAnimations through
            // hiddenCall, with this as its continuation.
            12 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val node = captured as androidx.compose.animation.core.SeekableTransitionState<*>
                    label = 1
                    if (hiddenCall(androidx.compose.animation.core.SeekableTransitionState::class.java, node, "runAnimations", this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 13 is a long-press timer that calls the node's onLongClick after the long-press
            // timeout.
            13 -> {
                val controller = captured as androidx.compose.foundation.CombinedClickableNode
                if (label == 0) {
                    result.getOrThrow()
                    // The timeout is read from the node's LocalViewConfiguration once, before
                    // waiting, so a later change does not affect a timer already running.
                    val delay = controller.currentValueOf(androidx.compose.ui.platform.LocalViewConfiguration).longPressTimeoutMillis
                    label = 1
                    if (suspend { kotlinx.coroutines.delay(delay) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                (hiddenField(controller, "onLongClick") as (() -> Unit)?)?.invoke()
                // A cancellation during the wait is rethrown by getOrThrow above, so onLongClick
                // is not called when the press ends early.
                return Unit
            }

            // Kind 14 collects the interactions of the captured indication instance's source,
            // using the library's own collector.
            14 -> {
                if (label == 0) {
                    result.getOrThrow()
                    // These three IntRefs are shared with the collector, so counts it keeps
                    // persist across emissions for as long as collection runs.
                    val first = Ref.IntRef()
                    val second = Ref.IntRef()
                    val third = Ref.IntRef()
                    val history = captured as androidx.compose.foundation.DefaultDebugIndication.DefaultDebugIndicationInstance
                    val interactions = (hiddenField(history, "interactionSource") as androidx.compose.foundation.interaction.InteractionSource).interactions
                    val collector = hiddenNew("androidx.compose.foundation.DefaultDebugIndication\$DefaultDebugIndicationInstance\$onAttach\$1\$1", first, second, third, history) as kotlinx.coroutines.flow.FlowCollector<androidx.compose.foundation.interaction.Interaction>
                    label = 1
                    // The start result is not checked, so this body always reports suspended at
                    // this point.
                    suspend { interactions.collect(collector) }.startCoroutineUninterceptedOrReturn(this)
                    return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
                return Unit
            }

            // Kind 15 brings the captured focusable node into view with no specific rectangle.
            15 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val node = captured as androidx.compose.foundation.FocusableNode
                    label = 1
                    if (suspend { node.bringIntoView(null) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 16 loops between waiting for a draw signal and, while a magnifier exists,
            // waiting one frame and then refreshing its content.
            16 -> {
                val pump = captured as androidx.compose.foundation.MagnifierNode
                // Label 1 resumes inside the loop; labels 0 and 2 first wait on the channel.
                var resumeInLoop = false
                // Label 0 is the first entry; nothing needs to be done before waiting on the
                // channel.
                if (label == 0) {
                    result.getOrThrow()
                } else if (label == 1) {
                    result.getOrThrow()
                    resumeInLoop = true
                } else if (label == 2) {
                    // Label 2 resumes after a frame, so the magnifier's content is refreshed
                    // before waiting on the channel again.
                    result.getOrThrow()
                    val pending = hiddenField(pump, "magnifier")
                    if (pending != null) (pending as androidx.compose.foundation.PlatformMagnifier).updateContent()
                } else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                if (!resumeInLoop) {
                    // A null channel skips the wait and goes straight into the loop.
                    val channel = hiddenField(pump, "drawSignalChannel") as kotlinx.coroutines.channels.Channel<Unit>?
                    if (channel != null) {
                        label = 1
                        if (suspend { channel.receive() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                }
                while (true) {
                    if (hiddenField(pump, "magnifier") != null) {
                        // The frame callback does nothing, because only the wait for the next
                        // frame matters.
                        val model: (Long) -> Unit = {}
                        label = 2
                        // A MonotonicFrameClock must be in the coroutine context, otherwise !!
                        // throws NullPointerException.
                        val linear = context[androidx.compose.runtime.MonotonicFrameClock]!!
                        // A suspended frame wait leaves the loop, and the resume then arrives at
                        // label 2.
                        if (suspend { linear.withFrameMillis(model) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) break
                        val pending = hiddenField(pump, "magnifier")
                        if (pending != null) (pending as androidx.compose.foundation.PlatformMagnifier).updateContent()
                    }
                    val channel = hiddenField(pump, "drawSignalChannel") as kotlinx.coroutines.channels.Channel<Unit>?
                    if (channel != null) {
                        label = 1
                        // A suspended receive leaves the loop, and the resume then arrives at
                        // label 1 inside the loop.
                        if (suspend { channel.receive() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) break
                    }
                }
                // Reached only through a break, so it always means this body is suspended.
                return COROUTINE_SUSPENDED
            }

            // Kind 17 calls busyReceive on the captured scrolling logic's channel and returns its
            // result or suspension directly.
            17 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val source = hiddenField(captured as androidx.compose.foundation.gestures.MouseWheelScrollingLogic, "channel") as kotlinx.coroutines.channels.Channel<*>
                    label = 1
                    return hiddenCall(androidx.compose.foundation.gestures.MouseWheelScrollingLogic::class.java, captured, "busyReceive", source, this)
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else return result.getOrThrow()
            }

            // Kind 18 runs the captured worker's doWork and publishes the outcome to the worker's
            // future.
            18 -> {
                val worker = captured as CoroutineWorker
                // The future is read before the try, so an exception from reading it is not
                // routed to its setException.
                val callback = worker.future
                // This check sits outside the try, so an invalid label throws rather than being
                // passed to setException.
                if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                if (label == 0) result.getOrThrow()
                try {
                    val outcome = if (label == 0) {
                        label = 1
                        // When doWork finishes without suspending, its value is used at once and
                        // the later resume branch is skipped.
                        val value = suspend { worker.doWork() }.startCoroutineUninterceptedOrReturn(this)
                        if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        value
                    } else {
                        result.getOrThrow()
                    }
                    callback.set(outcome as androidx.work.ListenableWorker.Result)
                } catch (error: Throwable) {
                    // Every failure goes to setException instead of being rethrown, so this
                    // coroutine always completes with Unit. Failures include an exception from
                    // doWork, a failed resume, or an exception thrown by set itself.
                    callback.setException(error)
                }
                return Unit
            }

            // Kind 19 can switch the clock dial to minute selection, then animates the dial to its
            // target angle while holding the picker's mutex.
            19 -> {
                val controller = captured as androidx.compose.material3.ClockDialNode
                if (label == 0) {
                    result.getOrThrow()
                    if (hiddenField(controller, "autoSwitchToMinute") as Boolean) (hiddenField(controller, "state") as androidx.compose.material3.AnalogTimePickerState).selection = androidx.compose.material3.TimePickerSelectionMode.Minute
                    val overlay = hiddenField(controller, "state") as androidx.compose.material3.AnalogTimePickerState
                    val spec = hiddenField(controller, "animationSpec") as androidx.compose.animation.core.AnimationSpec<Float>
                    label = 1
                    // The target is computed from hourAngle when the inner state's selection is
                    // Hour and from minuteAngle otherwise.
                    val value = hiddenCall(androidx.compose.material3.AnalogTimePickerState::class.java, overlay, "endValueForAnimation", if ((hiddenField(overlay, "state") as androidx.compose.material3.TimePickerState).selection == androidx.compose.material3.TimePickerSelectionMode.Hour) hiddenField(overlay, "hourAngle") else hiddenField(overlay, "minuteAngle")) as Float
                    val mutex = hiddenField(overlay, "mutex") as androidx.compose.foundation.MutatorMutex
                    // With PreventUserInput, mutations of lower priority, such as user drags,
                    // cannot interrupt the animation while it runs.
                    val priority = androidx.compose.foundation.MutatePriority.PreventUserInput
                    // The block captures the value and spec computed above, so the target stays
                    // fixed once the animation starts.
                    val block: suspend () -> Unit = { (hiddenField(overlay, "anim") as androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>).animateTo(value, spec) }
                    if (suspend { mutex.mutate(priority, block) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 20 animates the back callback's predictive-back progress back to 0 with the
            // default spec.
            20 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val value = hiddenField(captured as androidx.activity.OnBackPressedCallback, "predictiveBackProgress") as androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>
                    label = 1
                    if (suspend { value.animateTo(0f) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 21 animates the captured Animatable to 0 with the default spec.
            21 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val value = captured as androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>
                    label = 1
                    if (suspend { value.animateTo(0f) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 22 collects the captured thumb's interactions with the library's collector.
            22 -> {
                if (label == 0) {
                    result.getOrThrow()
                    // The counter is shared with the collector and keeps its value across
                    // emissions.
                    val counter = Ref.IntRef()
                    val state = captured as androidx.compose.material3.ThumbNode
                    val interactions = state.interactionSource.interactions
                    val collector = hiddenNew("androidx.compose.material3.ThumbNode\$onAttach\$1\$1", counter, state) as kotlinx.coroutines.flow.FlowCollector<androidx.compose.foundation.interaction.Interaction>
                    label = 1
                    // The start result is not checked, so this body always reports suspended.
                    suspend { interactions.collect(collector) }.startCoroutineUninterceptedOrReturn(this)
                    return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
                return Unit
            }

            // Kind 23 awaits refresh on the captured Refresher and finishes with Unit.
            23 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val refresher = captured as Refresher
                    label = 1
                    if (suspend { refresher.refresh() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 24 never suspends and moves the grid's scroll position to index label with
            // offset 0.
            24 -> {
                result.getOrThrow()
                val model = captured as androidx.compose.foundation.lazy.grid.LazyGridState
                val _layoutParams = label
                val callback = hiddenField(model, "scrollPosition") as androidx.compose.foundation.lazy.grid.LazyGridScrollPosition
                // Item animations reset only when the position actually changes: index 5 at offset
                // 0 with target 5 leaves the animator alone, while target 6 or offset 12 resets
                // it.
                if (callback.index != _layoutParams || callback.scrollOffset != 0) {
                    val transform = hiddenField(model, "itemAnimator") as androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator<*>
                    hiddenCall(androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator::class.java, transform, "releaseAnimations")
                    // Clearing the key map and first visible index means the next measure does not
                    // treat items as moving from their old places.
                    setHiddenField(transform, "keyIndexMap", null)
                    setHiddenField(transform, "firstVisibleIndex", -1)
                }
                hiddenCall(androidx.compose.foundation.lazy.grid.LazyGridScrollPosition::class.java, callback, "update", _layoutParams, 0)
                // Clearing the last known key keeps the next measure from moving the position back
                // to the previous first item by its key.
                setHiddenField(callback, "lastKnownFirstItemKey", null)
                // remeasurement is null before the first layout, and in that case no remeasure is
                // forced.
                model.remeasurement?.forceRemeasure()
                return Unit
            }

            // Kind 25 awaits load on the captured font list loader.
            25 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val loader = captured as androidx.compose.ui.text.font.AsyncFontListLoader
                    label = 1
                    if (suspend { loader.load() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 26 springs the scroll delta between passes back to 0 with stiffness 400 and
            // visibility threshold 0.5.
            26 -> {
                if (label == 0) {
                    result.getOrThrow()
                    val model = hiddenField(captured as androidx.compose.foundation.lazy.layout.LazyLayoutScrollDeltaBetweenPasses, "_scrollDeltaBetweenPasses") as androidx.compose.animation.core.AnimationState<Float, androidx.compose.animation.core.AnimationVector1D>
                    val spec = androidx.compose.animation.core.spring(stiffness = 400f, visibilityThreshold = 0.5f)
                    label = 1
                    // The true argument is passed as the third parameter of animateTo on the
                    // AnimationState.
                    if (suspend { model.animateTo(0f, spec, true) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            // Kind 27 never suspends and moves the staggered grid to index label, reusing visible
            // item offsets when it can.
            27 -> {
                result.getOrThrow()
                val state = captured as androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
                val index = label
                val tracker = hiddenField(state, "scrollPosition") as androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScrollPosition
                val _properties = hiddenField(tracker, "index\$delegate") as androidx.compose.runtime.MutableIntState
                val intrinsic_size = hiddenField(tracker, "scrollOffset\$delegate") as androidx.compose.runtime.MutableIntState
                // Reports whether the position changes: index or offset differs from the target
                // index at offset 0.
                val newly_registered = _properties.intValue != index || intrinsic_size.intValue != 0
                if (newly_registered) {
                    val transform = hiddenField(state, "itemAnimator") as androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator<*>
                    hiddenCall(androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator::class.java, transform, "releaseAnimations")
                    setHiddenField(transform, "keyIndexMap", null)
                    setHiddenField(transform, "firstVisibleIndex", -1)
                }
                // The current layout result supplies the visible items, orientation and per-lane
                // offsets used below.
                val layoutInfo = (hiddenField(state, "layoutInfoState") as androidx.compose.runtime.MutableState<*>).value as androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureResult
                val emptyLayoutInfo = androidx.compose.foundation.lazy.staggeredgrid.EmptyLazyStaggeredGridLayoutInfo
                val entries = layoutInfo.visibleItemsInfo
                val item = if (entries.isEmpty()) {
                    null
                } else {
                    val previous = entries.first().index
                    val current = entries.last().index
                    // The range check skips the search for targets outside the first to last
                    // visible index.
                    if (index > current || previous > index) null
                    else entries.getOrNull(entries.binarySearch { it.index - index })
                }
                // Lanes are rebuilt from scratch when the target is not visible or the position is
                // unchanged; only a visible target at a changed position keeps the lane indices.
                if (item == null || !newly_registered) {
                    // fillIndices returns one index per lane and keeps the current lane count.
                    val _measures = (hiddenField(tracker, "fillIndices") as (Int, Int) -> IntArray).invoke(index, tracker.indices.size)
                    // Each lane starts with offset 0.
                    val _bounds = IntArray(_measures.size)
                    setHiddenField(tracker, "indices", _measures)
                    // The stored first visible index is derived from the new lane indices.
                    val _stride = hiddenCall(androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScrollPosition::class.java, tracker, "calculateFirstVisibleIndex", _measures) as Int
                    _properties.intValue = _stride
                    setHiddenField(tracker, "scrollOffsets", _bounds)
                    intrinsic_size.intValue = hiddenCall(androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScrollPosition::class.java, tracker, "calculateFirstVisibleScrollOffset", _measures, _bounds) as Int
                    val _memo = tracker.nearestRangeState
                    // The nearest range is centred on the target index so that items around it are
                    // prepared.
                    _memo.update(index)
                    setHiddenField(tracker, "lastKnownFirstItemKey", null)
                } else {
                    val positioning = layoutInfo.orientation
                    val _children = layoutInfo.firstVisibleItemScrollOffsets
                    val main_axis =
                        (if (positioning == androidx.compose.foundation.gestures.Orientation.Vertical) item.offset.packedValue and 4294967295L else item.offset.packedValue shr 32).toInt()
                    val prefix = IntArray(_children.size)
                    for (idx in _children.indices) {
                        // Shifts each lane by the item's position: lane offsets [0, 10] with the
                        // item at 120 become [120, 130].
                        prefix[idx] = _children[idx] + main_axis
                    }
                    setHiddenField(tracker, "scrollOffsets", prefix)
                    intrinsic_size.intValue = hiddenCall(androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScrollPosition::class.java, tracker, "calculateFirstVisibleScrollOffset", tracker.indices, prefix) as Int
                }
                // Forces a remeasure so the new position applies now; nothing happens if
                // remeasurement is null.
                state.remeasurement?.forceRemeasure()
                return Unit
            }

            // Kind 28 runs the node's pointer input handler with the node itself as receiver.
            28 -> {
                val state = captured as androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
                if (label == 0) {
                    result.getOrThrow()
                    val callback = state.pointerInputHandler
                    // Label is set to 2, and a resume accepts both 1 and 2 as valid.
                    label = 2
                    if (suspend { callback.invoke(state) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label != 1 && label != 2) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                else result.getOrThrow()
                return Unit
            }

            else -> {
                // Any kind not listed above falls here and runs the cursor animation body.
                if (label == 0) {
                    result.getOrThrow()
                    // The text field cursor's blink (foundation's CursorAnimationState.snapToVisibleAndAnimate,
                    // inlined by R8); its scope block is the library's own lambda.
                    val holder = captured as androidx.compose.foundation.text.input.internal.CursorAnimationState
                    label = 1
                    // The block is built with a null second argument and runs inside
                    // coroutineScope.
                    val block = hiddenNew("androidx.compose.foundation.text.input.internal.CursorAnimationState\$snapToVisibleAndAnimate\$2", holder, null)
                    if (suspend { kotlinx.coroutines.coroutineScope(block as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    result.getOrThrow()
                }
                // Unit is returned after the block completes, whether it suspended or not.
                return Unit
            }
        }
    }
}

// Reads at most the first 564 bytes of the file.
private fun File.useByteStream(): ByteArray {
    // use closes the stream on every exit, including when a read throws.
    FileInputStream(this).use { stream ->
        val buffer = ByteArray(564)
        // Counts bytes read so far, which is also where the next read writes.
        var read = 0
        // Loops because one read may return fewer bytes than requested.
        while (read < buffer.size) {
            val count = stream.read(buffer, read, buffer.size - read)
            // Stops at end of stream (-1) and also on a zero-byte read.
            if (count <= 0) break
            read += count
        }
        // Trims the buffer to the bytes actually read: a 100-byte file yields 100 bytes and an
        // empty file yields an empty array.
        return buffer.copyOf(read)
    }
}

/**
 * Returns the index of the first track whose MIME type starts with prefix, or null when none
 * matches or there are no tracks.
 */
private fun MediaExtractor.firstTrackByMime(prefix: String): Int? {
    for (index in 0 until trackCount) {
        val mime = getTrackFormat(index).getString(MediaFormat.KEY_MIME)
        // Tracks with no MIME type are skipped rather than failing.
        if (mime != null && mime.startsWith(prefix)) return index
    }
    return null
}
