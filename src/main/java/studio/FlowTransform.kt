/*
 * Runs about thirty different suspend lambdas through one SuspendLambda subclass, with the kind
 * field choosing which body runs. create copies the frame for each new invocation, invoke runs
 * that copy once from label 0, and invokeSuspend sends both the first pass and every resume to the
 * private state machine for the current kind. Each machine saves its resume point in label and
 * keeps whatever it needs across a suspension in receiver and captured. Several bodies reach
 * private members of Compose, coroutine and paging library classes through the reflection helpers
 * LibraryFields and MouseWheelDefaults at the end, so they depend on those exact field and method
 * names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package studio

import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import android.content.Context
import android.view.textclassifier.TextClassifier
import androidx.compose.material.ripple.RippleNode
import java.net.Socket
import java.util.concurrent.CancellationException
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.withFrameMillis
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.collection.MutableObjectList
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.InputMethodManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.takeWhile
import app.media2.libraryField
import androidx.compose.foundation.text.input.internal.LegacyAdaptingPlatformTextInputModifierNode
import androidx.compose.ui.platform.PlatformTextInputSessionScope
import androidx.compose.ui.platform.establishTextInputSession
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.resumeThrough
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.awaitCancellation
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.channels.ReceiveChannel
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.internal.toClipEntry

/**
 * 多个挂起 lambda 合并为一个类，由 [kind] 选择要执行的分支。
 * [label] 为当前挂起点，[receiver] 为 lambda 的接收值，[captured] 为捕获的对象。
 */
public class FlowTransform : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the running body. It is 0 on the first pass and is set just before each call
     * that may suspend. A label value that a body does not list makes that body throw
     * IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    /**
     * Chooses the body in create, invoke and invokeSuspend and never changes after construction.
     * The two dedicated constructors fix it at 14 and 3. Any value outside 0..28 runs
     * collectFromState, and create turns such a value into 29.
     */
    @JvmField
    val kind: Int

    /**
     * First input of the lambda, usually the value passed to create. checkMediaAccess,
     * receiveWithJob and processChanges overwrite it before suspending, so that the resume can
     * read the saved object back.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * Object the lambda closed over. Every copy that create makes receives it unchanged.
     */
    @JvmField
    val captured: Any?

    constructor(classifier: TextClassifier?, block: Function2<Any?, Any?, Any?>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
        // Kind 14 means classifyText will later read the classifier from receiver and pass it to
        // block.
        kind = 14
        receiver = classifier
        captured = block
    }

    /**
     * Used by create for kinds that keep both this frame's receiver and its captured object. The
     * value of the new invocation is not stored by this constructor.
     */
    constructor(first: Any?, second: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        receiver = first
        captured = second
    }

    /**
     * receiver stays null here; create assigns the invocation's value to it right after
     * construction.
     */
    constructor(value: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        captured = value
    }

    /**
     * Kind 3 means saveQueue will use state as the holder for the error message and block as the
     * save work.
     */
    constructor(state: androidx.compose.runtime.MutableState<Any?>, block: Function1<Any?, Any?>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
        kind = 3
        receiver = state
        captured = block
    }

    /**
     * Builds a fresh frame at label 0 for each invocation. Kinds in the first list, and unlisted
     * kinds, take value as their receiver. Kinds 3, 14 and those in the third list reuse this
     * frame's receiver, so the value passed in is dropped. Example: kind 26 created with value 5
     * gives a frame whose emitValue emits 5 to captured.
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> = when (kind) {
        0, 4, 18, 19, 20, 23, 24, 26, 27 -> FlowTransform(captured, completion as kotlin.coroutines.Continuation<Any?>, kind).also { it.receiver = value }
        3 -> FlowTransform(receiver as androidx.compose.runtime.MutableState<Any?>, captured as Function1<Any?, Any?>, completion as kotlin.coroutines.Continuation<Any?>)
        14 -> FlowTransform(receiver as TextClassifier?, captured as Function2<Any?, Any?, Any?>, completion as kotlin.coroutines.Continuation<Any?>)
        1, 2, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 21, 22, 25, 28 -> FlowTransform(receiver, captured, completion as kotlin.coroutines.Continuation<Any?>, kind)
        else -> FlowTransform(captured, completion as kotlin.coroutines.Continuation<Any?>, 29).also { it.receiver = value }
    } as kotlin.coroutines.Continuation<Unit>

    /**
     * Creates a new frame with p1 as its value and p2 as its completion, then starts it with a
     * successful Unit result so the first pass enters label 0. For kinds 9, 10 and 18 the caller
     * receives COROUTINE_SUSPENDED whatever that first pass returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val outcome = (create(p1, p2 as kotlin.coroutines.Continuation<Any?>) as FlowTransform).invokeSuspend(Result.success(Unit))
        // 这些分支永远不会正常结束
        return if (kind == 9 || kind == 10 || kind == 18) kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED else outcome
    }

    /**
     * Shared entry for the first pass and for every resume. result carries the value or failure of
     * the call that suspended, and the body's saved label decides where it is checked with
     * throwOnFailure.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? = when (kind) {
        0 -> checkMediaAccess(result.value)
        1 -> serveSocket(result.value)
        2 -> countDownVerification(result.value)
        3 -> saveQueue(result.value)
        4 -> loadText(result.value)
        5 -> runIfEnabled(result.value)
        6 -> scrollIfNotEmpty(result.value)
        7 -> scrollThenRelease(result.value)
        8 -> awaitFrameThenCollect(result.value)
        9 -> blinkCursor(result.value)
        10 -> observeLifecycle(result.value)
        11 -> emitInteraction(result.value)
        12 -> emitFollowUpInteraction(result.value)
        13 -> runUpdate(result.value)
        14 -> classifyText(result.value)
        15 -> sendInputRequest(result.value)
        16 -> animateThenFinish(result.value)
        17 -> emitPending(result.value)
        18 -> collectShared(result.value)
        19 -> receiveWithJob(result.value)
        20 -> processChanges(result.value)
        21 -> runUserScroll(result.value)
        22 -> joinThenStop(result.value)
        23 -> collectChannel(result.value)
        24 -> collectInto(result.value)
        25 -> collectFlow(result.value)
        26 -> emitValue(result.value)
        27 -> collectInteractions(result.value)
        28 -> animateToZero(result.value)
        else -> collectFromState(result.value)
    }

    /** 检查媒体是否仍可读取；返回 true 表示检查结果为空。 */
    private fun checkMediaAccess(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val item: StudioMediaItem
        val checked: Any?
        when (label) {
            // On the first pass the item is written back into receiver before the IO call, because
            // on resume at label 1 the item is read from there to fill in the log fields.
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                item = receiver as StudioMediaItem
                val appContext = captured as Context
                val sources = listOf(item.uri)
                receiver = item
                label = 1
                // The IO work receives a one-element list holding the item's uri, together with
                // the app context. Its outcome becomes checked either right away or later, as the
                // resumed result at label 1.
                checked = androidx.lifecycle.withContext(kotlinx.coroutines.Dispatchers.IO, androidx.lifecycle.t_2<Any?>(sources, appContext, null, 29), this)
                if (checked === suspended) return suspended
            }
            1 -> {
                item = receiver as StudioMediaItem
                androidx.lifecycle.throwOnFailure(result)
                checked = result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Only a null outcome counts as readable. Any other outcome records one diagnostic entry
        // carrying the item's batch id and item index, and the body then returns false.
        val readable = checked == null
        if (!readable) {
            app.media2.DiagnosticsLog.record(
                "Studio media access needs renewal",
                mapOf(
                    "ray.studio.media_access" to "unreadable_content_uri",
                    "ray.studio.batch_id" to item.batchId,
                    "ray.studio.item_index" to item.itemIndex,
                ),
            )
        }
        return readable
    }

    /**
     * Builds the connection handler from the pairing server in receiver and the client socket in
     * captured, then runs it through coroutineScope with this frame as the continuation. Unit is
     * returned only after that call completes; a failure on resume is rethrown at label 1.
     */
    private fun serveSocket(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // R8's d2.f_2 kind 6 over the server and the client's socket: the connection's
                // requests served (ClientConnection, handleConnection). This kind is the
                // ClientConnection(server, client, null, 1) that AppTask kind 18 launches per client.
                val block = core.ClientConnection(receiver as app.media2.PairingServer, captured as Socket, null, 6)
                label = 1
                // R8's runScoped(block, frame) read as kotlinx's coroutineScope (a reading by shape).
                if (androidx.lifecycle.coroutineScope(block, this) === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /** 处于验证阶段时，每秒将计数减一。 */
    private fun countDownVerification(result: Any?): Any? {
        val countdown = captured as MutableIntState
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // Returns without touching the count unless the state is Verification and the
                // count is positive, so this body never takes the count below zero. Example: with
                // a count of 1 it waits and sets the count to 0, and a later run of this body
                // returns at once.
                if ((receiver as androidx.compose.runtime.MutableState<*>).value != app.media2.VerificationState.Verification || countdown.intValue <= 0) {
                    return Unit
                }
                label = 1
                if (androidx.lifecycle.delay(1000L, this) === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached only after the one-second delay finishes, either without suspending or on resume
        // at label 1. Each run subtracts exactly one.
        countdown.intValue = countdown.intValue - 1
        return Unit
    }

    /** 在 IO 线程保存队列，失败时写入错误信息。 */
    @Suppress("UNCHECKED_CAST")
    private fun saveQueue(result: Any?): Any? {
        val message = receiver as androidx.compose.runtime.MutableState<Any?>
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        // error holds the exception from either the first call or the resumed one. Both success
        // paths return Unit before the code below that writes the message.
        val error: Exception = when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // Cleared before the save starts, so a message left over from an earlier failed
                // save does not stay on screen while this save runs.
                message.value = null
                try {
                    // R8's BackgroundTask kind 0, read by shape: it captures only the Function1, so
                    // it is the save as a suspend block, run as it stands on the IO dispatcher.
                    val save = captured as suspend () -> Any?
                    val task: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { save() }
                    label = 1
                    if (androidx.lifecycle.withContext(kotlinx.coroutines.Dispatchers.IO, task, this) === suspended) return suspended
                    return Unit
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine ends, instead of the cancellation
                    // being shown as a storage error.
                    throw e
                } catch (e: Exception) {
                    e
                }
            }
            // On resume, a failed Result throws from throwOnFailure and is caught and turned into
            // error in the same way as a failure on the first pass.
            1 -> try {
                androidx.lifecycle.throwOnFailure(result)
                return Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Only a StudioQueueException supplies its own message. Any other exception, or a null
        // userMessage, gets the generic storage text.
        val saveError = error as? app.media2.StudioQueueException
        message.value = saveError?.userMessage
            ?: "Ray couldn\u2019t save the Studio queue. Check available storage before leaving this screen."
        return Unit
    }

    /**
     * Hands the captured source the receiver text and this frame as its continuation, and returns
     * whatever load returns, including the suspend marker. On resume at label 1 the loaded value
     * is returned as the lambda's result.
     */
    private fun loadText(result: Any?): Any? {
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val text = receiver as String
                val source = captured as TextSource
                label = 1
                return source.load(text, this)
            }
            1 -> {
                androidx.lifecycle.throwOnFailure(result)
                return result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Asks the receiver to bring its content into view only when the captured flag is true. A
     * false flag returns Unit without suspending.
     */
    private fun runIfEnabled(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                if ((captured as androidx.compose.runtime.MutableState<*>).value as Boolean) {
                    // foundation's BringIntoViewRequester (R8's v1.a_2), its bringIntoView() with the default rect.
                    val target = receiver as androidx.compose.foundation.relocation.BringIntoViewRequester
                    label = 1
                    if (resumeThrough { target.bringIntoView() } === suspended) return suspended
                }
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Scrolls the list to its first item only when the captured text has at least one character.
     * Example: an empty string returns Unit at once, while "a" triggers the scroll.
     */
    private fun scrollIfNotEmpty(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                if (((captured as androidx.compose.runtime.MutableState<*>).value as String).length > 0) {
                    val target = receiver as LazyListState
                    label = 1
                    if (resumeThrough { target.scrollToItem(0) } === suspended) return suspended
                }
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Scrolls the list to item 0, waits one frame, then calls requestFocus on the captured
     * FocusRequester. Label 1 is the resume after the scroll and label 2 the resume after the
     * frame wait.
     */
    private fun scrollThenRelease(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val target = receiver as LazyListState
                label = 1
                if (resumeThrough { target.scrollToItem(0) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            2 -> {
                androidx.lifecycle.throwOnFailure(result)
                (captured as FocusRequester).requestFocus()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Both the immediate path and the resume at label 1 reach this frame wait. The release of
        // captured happens only after the wait, whether or not it suspended. The frame callback
        // (R8's gj.s_2 kind 5) does nothing, as in kind 8's library lambda.
        label = 2
        if (resumeThrough { withFrameNanos { } } === suspended) return suspended
        (captured as FocusRequester).requestFocus()
        return Unit
    }

    /**
     * Waits one frame, then collects the adapter's stylus handwriting trigger and calls
     * startStylusHandwriting on the input method manager for each emission.
     */
    private fun awaitFrameThenCollect(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // foundation's AndroidLegacyPlatformTextInputServiceAdapter.startInput stylus job:
                // one frame (withFrameMillis {}), then each handwriting trigger starts handwriting.
                label = 1
                if (resumeThrough { withFrameMillis { } } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            2 -> {
                androidx.lifecycle.throwOnFailure(result)
                throw KotlinNothingValueException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A null trigger (the adapter's private getter, null without stylus support) ends the run
        // after the frame wait, without collecting.
        val shared = LibraryFields.call(receiver as AndroidLegacyPlatformTextInputServiceAdapter, "getStylusHandwritingTrigger") as MutableSharedFlow<Unit>?
            ?: return Unit
        val manager = captured as InputMethodManager
        label = 2
        // The call's return value is ignored and the suspend marker is returned in every case. A
        // shared flow's collect does not complete normally, so a resume at label 2 can only throw.
        resumeThrough { shared.collect { manager.startStylusHandwriting() } }
        return suspended
    }

    /** 光标闪烁：每 500 毫秒切换一次透明度，结束或出错时隐藏。 */
    private fun blinkCursor(result: Any?): Any? {
        val cursor = captured as CursorAnimationState
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // A non-null previous value is cancelled and joined first, so the cursor is not
                // touched until that call completes.
                val previous = receiver as kotlinx.coroutines.Job?
                if (previous != null) {
                    // label is set to 1 only when there is a previous job to cancel and join. With
                    // a null receiver the first pass goes straight to the blink setup.
                    label = 1
                    if (androidx.lifecycle.cancelAndJoin(previous, this) === suspended) return suspended
                }
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            // Labels 2 to 4 are resumes that continue inside the try below, so the catch still
            // hides the cursor when a resumed wait fails.
            2, 3, 4 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Second dispatch on label: it decides whether the loop begins with a visible wait or goes
        // straight to hiding the cursor.
        try {
            var waitFirst: Boolean
            when (label) {
                2 -> {
                    androidx.lifecycle.throwOnFailure(result)
                    throw KotlinNothingValueException()
                }
                3 -> {
                    androidx.lifecycle.throwOnFailure(result)
                    // Resume after the visible 500 ms wait, so the next step is to hide the
                    // cursor.
                    waitFirst = false
                }
                4 -> {
                    androidx.lifecycle.throwOnFailure(result)
                    // Resume after the hidden 500 ms wait: the cursor is shown again and the loop
                    // waits before the next hide.
                    cursor.alphaState.floatValue = 1.0f
                    waitFirst = true
                }
                else -> {
                    cursor.alphaState.floatValue = 1.0f
                    // When cursor.animate is false, the cursor stays fully opaque. The run then suspends
                    // at label 2, whose resume always throws, so no blinking happens.
                    if (!cursor.animate) {
                        label = 2
                        resumeThrough { awaitCancellation() }
                        return suspended
                    }
                    waitFirst = true
                }
            }
            // One cycle is 500 ms visible followed by 500 ms hidden. Example: from the start,
            // alpha is 1 from 0 to 500 ms, 0 from 500 to 1000 ms, then 1 again.
            while (true) {
                if (waitFirst) {
                    label = 3
                    if (androidx.lifecycle.delay(500L, this) === suspended) return suspended
                }
                cursor.alphaState.floatValue = 0.0f
                label = 4
                if (androidx.lifecycle.delay(500L, this) === suspended) return suspended
                cursor.alphaState.floatValue = 1.0f
                waitFirst = true
            }
        } catch (e: Throwable) {
            // The loop leaves only by exception, so this is its single exit. Alpha is set to 0
            // before any exception, cancellation included, propagates.
            cursor.alphaState.floatValue = 0.0f
            throw e
        }
    }

    /**
     * Opens a text input session on the modifier node with the captured block, which is typed to
     * return Nothing. The first pass therefore always returns the suspend marker, and a resume at
     * label 1 either rethrows a failure or throws KotlinNothingValueException.
     */
    private fun observeLifecycle(result: Any?): Any? {
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // foundation's LegacyAdaptingPlatformTextInputModifierNode.launchTextInputSession job.
                val target = receiver as LegacyAdaptingPlatformTextInputModifierNode
                val block = captured as suspend PlatformTextInputSessionScope.() -> Nothing
                label = 1
                resumeThrough { target.establishTextInputSession(block) }
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            1 -> {
                androidx.lifecycle.throwOnFailure(result)
                throw KotlinNothingValueException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Emits the captured interaction into the source once and returns Unit after emit finishes. A
     * failure on resume is rethrown at label 1.
     */
    private fun emitInteraction(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val source = receiver as MutableInteractionSource
                // R8's m1.h_2: which of foundation's interactions is not settled; emit takes any (a reading).
                val interaction = captured as Interaction
                label = 1
                if (resumeThrough { source.emit(interaction) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Same steps as emitInteraction; the only difference is the kind number that selects this
     * body.
     */
    private fun emitFollowUpInteraction(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val source = receiver as MutableInteractionSource
                // R8's m1.i_2, read as kind 11's (a reading).
                val interaction = captured as Interaction
                label = 1
                if (resumeThrough { source.emit(interaction) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Calls observe on the presentation state with the captured player, and returns Unit only
     * after that call completes or resumes at label 1.
     */
    private fun runUpdate(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val target = receiver as androidx.media3.ui.compose.state.PresentationState
                val update = captured as androidx.media3.common.Player
                label = 1
                if (resumeThrough { target.observe(update) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /** 分类器为空时返回 null，否则交给捕获的代码块处理。 */
    @Suppress("UNCHECKED_CAST")
    private fun classifyText(result: Any?): Any? {
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val classifier = receiver as TextClassifier? ?: return null
                val block = captured as Function2<Any?, Any?, Any?>
                label = 1
                // Returns block's own result unchanged. If the block suspends, the marker passes
                // up to the caller, and its later value comes back as result at label 1.
                return block.invoke(classifier, this)
            }
            1 -> {
                androidx.lifecycle.throwOnFailure(result)
                return result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Converts the captured annotated string to a clip entry before label is set, then puts that
     * entry on the clipboard. Unit is returned after setClipEntry completes.
     */
    private fun sendInputRequest(result: Any?): Any? {
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val owner = receiver as androidx.compose.ui.platform.Clipboard
                val request = (captured as androidx.compose.ui.text.AnnotatedString).toClipEntry()
                label = 1
                if (resumeThrough { owner.setClipEntry(request) } === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun animateThenFinish(result: Any?): Any? {
        // The callback's private fields are read by name on each run, so the same callback object
        // provides both the scroll tracker and the session listener.
        val sheet = receiver as androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // Scrolls the private tracker back to position 0. The steps that follow wait for
                // this call to finish.
                val offset = LibraryFields.read(sheet, "scrollTracker") as androidx.compose.ui.scrollcapture.RelativeScroller
                label = 1
                // Scrolls by the negation of the scroll amount (scrollTo(0) is that). The state is set
                // to false and the Runnable runs only after this call completes.
                if (resumeThrough { offset.scrollTo(0.0f) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The session listener's in-progress state set to false.
        (LibraryFields.read(sheet, "listener") as androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback.ScrollCaptureSessionListener).onSessionEnded()
        (captured as Runnable).run()
        return Unit
    }

    /** 发射暂存的值（NULL 标记转为 null）并清空暂存。 */
    @Suppress("UNCHECKED_CAST")
    private fun emitPending(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val ref = receiver as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val pending = ref.element
                // A null element means nothing is pending, so the body returns Unit without
                // emitting.
                if (pending != null) {
                    // Cleared before emitting, so a later run of this body does not emit the same
                    // pending value again.
                    ref.element = null
                    val collector = captured as kotlinx.coroutines.flow.FlowCollector<Any?>
                    // The NULL marker stands for a null value, so the collector receives null
                    // for it.
                    val value = if (pending !== kotlinx.coroutines.flow.internal.NULL) pending else null
                    label = 1
                    if (resumeThrough { collector.emit(value) } === suspended) return suspended
                }
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectShared(result: Any?): Any? {
        // Turns a flow of subscription counts into a single START command for the collector. The
        // flag never resets, so later counts, whether zero or positive, emit nothing. Example:
        // counts 0, 2, 0, 3 produce one START, at 2.
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val collector = receiver as kotlinx.coroutines.flow.FlowCollector<Any?>
                val flag = kotlin.jvm.internal.Ref.BooleanRef()
                // kotlinx's SharingStarted.Lazily command (StartedLazily.command): the subscription
                // count (R8's kj.x_2), START emitted once, at the first count above zero.
                val source = captured as kotlinx.coroutines.flow.StateFlow<Int>
                val forward = kotlinx.coroutines.flow.FlowCollector<Int> { count ->
                    if (count > 0 && !flag.element) {
                        flag.element = true
                        collector.emit(kotlinx.coroutines.flow.SharingCommand.START)
                    }
                }
                label = 1
                resumeThrough { source.collect(forward) }
                // Collecting a StateFlow never completes normally, so the first pass returns the
                // marker and a resume at label 1 can only throw.
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            1 -> {
                androidx.lifecycle.throwOnFailure(result)
                throw KotlinNothingValueException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /** 接收一个值期间保持一个子任务运行，结束后取消它。 */
    @Suppress("UNCHECKED_CAST")
    private fun receiveWithJob(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val job: kotlinx.coroutines.Job
        val received: Any?
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // The job is started before waiting on the channel. job.cancel(null) then runs on every
                // exit path: a failure while receiving, a failure on resume, and a normal receive.
                // foundation's MouseWheelScrollingLogic.busyReceive: the job (R8's jj.q_2 kind 2) waits
                // frame after frame while active, so the wait is never idle.
                job = (receiver as kotlinx.coroutines.CoroutineScope).launch { while (isActive) withFrameNanos { } }
                received = try {
                    val channel = captured as ReceiveChannel<Any?>
                    // The job is stored in receiver so that the resume at label 1 can cancel it.
                    receiver = job
                    label = 1
                    resumeThrough { channel.receive() }
                } catch (e: Throwable) {
                    job.cancel(null)
                    throw e
                }
                // Checked after the try: when receive suspends, the job keeps running until the
                // value arrives on resume.
                if (received === suspended) return suspended
            }
            1 -> {
                job = receiver as kotlinx.coroutines.Job
                received = try {
                    androidx.lifecycle.throwOnFailure(result)
                    result
                } catch (e: Throwable) {
                    job.cancel(null)
                    throw e
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        job.cancel(null)
        return received
    }

    /** 协程活跃时不断从通道取出变化并处理，结束时清除 g。 */
    @Suppress("UNCHECKED_CAST")
    private fun processChanges(result: Any?): Any? {
        val handler = captured as MouseWheelScrollingLogic
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> androidx.lifecycle.throwOnFailure(result)
            // Resumes at labels 1 and 2 are handled inside the try below, so a failed resume still
            // clears the handler's job field.
            1, 2 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val scope = receiver as kotlinx.coroutines.CoroutineScope
        try {
            var received: Any? = null
            var hasValue = false
            // A resume at label 1 delivers a received change, so the next pass skips receiving and
            // goes straight to dispatch.
            if (label == 1) {
                androidx.lifecycle.throwOnFailure(result)
                received = result
                hasValue = true
            } else if (label == 2) {
                androidx.lifecycle.throwOnFailure(result)
            }
            while (true) {
                if (!hasValue) {
                    // Apart from an exception, the loop ends only here, when the scope is no
                    // longer active. The check happens before each receive, not during one.
                    if (!scope.coroutineContext.isActive) break
                    val channel = LibraryFields.read(handler, "channel") as kotlinx.coroutines.channels.Channel<Any?>
                    receiver = scope
                    label = 1
                    received = resumeThrough { channel.receive() }
                    if (received === suspended) return suspended
                }
                val change = received
                val density = LibraryFields.read(handler, "density") as androidx.compose.ui.unit.Density
                // Both pixel values come from the library's static dp constants converted with the
                // handler's density. Example: at density 2, a constant of 10 dp becomes 20 px.
                val firstPx = with(density) { MouseWheelDefaults.dp("AnimationThreshold").toPx() }
                val secondPx = with(density) { MouseWheelDefaults.dp("AnimationSpeed").toPx() }
                val target = LibraryFields.read(handler, "scrollingLogic")
                receiver = scope
                label = 2
                // Dispatch gets this frame as its continuation. If it suspends, the resume at
                // label 2 leaves hasValue false, so the loop goes back to receiving.
                if (MouseWheelDefaults.dispatch(handler, target, change, firstPx, secondPx, this) === suspended) return suspended
                hasValue = false
            }
        } catch (e: Throwable) {
            LibraryFields.write(handler, "receivingMouseWheelEventsJob", null)
            throw e
        }
        // Normal exit after the scope becomes inactive. The job field is cleared here just as it
        // is in the catch.
        LibraryFields.write(handler, "receivingMouseWheelEventsJob", null)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun runUserScroll(result: Any?): Any? {
        // Runs the captured block as a scroll on the state at UserInput priority, and returns Unit
        // once that scroll call finishes.
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val target = receiver as ScrollableState
                val priority = MutatePriority.UserInput
                val block = captured as suspend ScrollScope.() -> Unit
                label = 1
                if (resumeThrough { target.scroll(priority, block) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Waits for the receiver job, then resets the captured press gesture scope. The reset starts
     * only after the join step has finished.
     */
    private fun joinThenStop(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val job = receiver as kotlinx.coroutines.Job
                label = 1
                if (resumeThrough { job.join() } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            2 -> {
                androidx.lifecycle.throwOnFailure(result)
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val target = captured as androidx.compose.foundation.gestures.PressGestureScopeImpl
        label = 2
        // target.reset runs only after the job has completed. Resuming at label 2 returns Unit.
        if (resumeThrough { target.reset() } === suspended) return suspended
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectChannel(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val producer = receiver as kotlinx.coroutines.channels.ProducerScope<Any?>
                val flow = captured as kotlinx.coroutines.flow.internal.ChannelFlow<Any?>
                label = 1
                if (resumeThrough { flow.collectToFun(producer) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectInto(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val collector = receiver as kotlinx.coroutines.flow.FlowCollector<Any?>
                val flow = captured as kotlinx.coroutines.flow.internal.ChannelFlowOperator<Any?, Any?>
                label = 1
                // flowCollect is protected: reached by reflection with this frame as its completion.
                if (app.media2.hiddenCall(kotlinx.coroutines.flow.internal.ChannelFlowOperator::class.java, flow, "flowCollect", collector, this) === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectFlow(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val flow = receiver as kotlinx.coroutines.flow.Flow<Any?>
                val collector = captured as kotlinx.coroutines.flow.internal.SendingCollector<Any?>
                label = 1
                if (resumeThrough { flow.collect(collector) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun emitValue(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val value = receiver
                val collector = captured as kotlinx.coroutines.flow.FlowCollector<Any?>
                label = 1
                if (resumeThrough { collector.emit(value) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Collects the ripple node's interactions and routes each one to the node's private handlers.
     * The collect call's result is ignored, so the first pass always returns the marker, and a
     * resume at label 1 returns Unit.
     */
    private fun collectInteractions(result: Any?): Any? {
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                val scope = receiver as kotlinx.coroutines.CoroutineScope
                val node = captured as RippleNode
                val interactions = (LibraryFields.read(node, "interactionSource", RippleNode::class.java) as InteractionSource).interactions
                // RippleNode.onAttach's collector (R8's j2.p0_2 kind 6): a press is handled once the
                // node has a size, kept pending before; any other interaction updates the state layer.
                val ripple = RippleNode::class.java
                val forward = kotlinx.coroutines.flow.FlowCollector<Interaction> { interaction ->
                    if (interaction is PressInteraction) {
                        // Example: a press that arrives before the node has a valid size goes to
                        // the pending list, while the same press arriving after that is handled at
                        // once.
                        if (LibraryFields.read(node, "hasValidSize", ripple) as Boolean) {
                            LibraryFields.call(node, "handlePressInteraction", ripple, interaction)
                        } else {
                            (LibraryFields.read(node, "pendingInteractions", ripple) as MutableObjectList<PressInteraction>).add(interaction)
                        }
                    } else {
                        LibraryFields.call(node, "updateStateLayer", ripple, interaction, scope)
                    }
                }
                label = 1
                resumeThrough { interactions.collect(forward) }
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Animates the receiver's private animatedAlpha to 0 using the captured spec, and returns Unit
     * after animateTo completes.
     */
    private fun animateToZero(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // The field is looked up on the receiver's own runtime class, so that class must
                // declare animatedAlpha itself.
                val animatable = LibraryFields.read(receiver, "animatedAlpha") as Animatable<Float, AnimationVector1D>
                val spec = captured as AnimationSpec<Float>
                label = 1
                if (resumeThrough { animatable.animateTo(0.0f, spec) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectFromState(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                androidx.lifecycle.throwOnFailure(result)
                // Paging's CachedPageEventFlow.downstreamFlow (a simpleChannelFlow): the shared
                // history is read till its null end, and each event newer than the last one sent
                // goes to the producer. Paging keeps it internal: its shared flow by field name.
                val producer = receiver as kotlinx.coroutines.channels.SendChannel<Any?>
                // Starts below every possible index, so the first non-null event is always sent.
                // Example: indexes 0, 1, 1, 2 send three values, and the repeated 1 is skipped.
                val previous = kotlin.jvm.internal.Ref.IntRef()
                previous.element = Int.MIN_VALUE
                val source = (captured as Any).libraryField("sharedForDownstream") as kotlinx.coroutines.flow.Flow<IndexedValue<Any?>?>
                // Collection stops at the first null in the shared history, and the producer
                // receives nothing after that point.
                val flow = source.takeWhile { it != null }
                val forward = kotlinx.coroutines.flow.FlowCollector<IndexedValue<Any?>?> { value ->
                    if (value!!.index > previous.element) {
                        producer.send(value.value)
                        previous.element = value.index
                    }
                }
                label = 1
                if (resumeThrough { flow.collect(forward) } === suspended) return suspended
            }
            1 -> androidx.lifecycle.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}

/** The cursor's alpha state, which CursorAnimationState keeps private: read as the library reads it. */
private val CursorAnimationState.alphaState: MutableFloatState
    get() = LibraryFields.read(this, "cursorAlpha\$delegate") as MutableFloatState

/**
 * Fields and methods the libraries keep private, read and called as their own code does: material
 * ripple's StateLayer (a private class) and RippleNode, compose foundation's CursorAnimationState
 * and AndroidLegacyPlatformTextInputServiceAdapter.
 */
private object LibraryFields {
    /**
     * Searches only the fields declared by type itself, not its superclasses. The default type is
     * the owner's exact runtime class, so a field declared higher up needs that class passed in. A
     * null owner together with a type reads a static field; a null owner without a type throws
     * from the !!.
     */
    fun read(owner: Any?, name: String, type: Class<*> = owner!!.javaClass): Any? =
        type.getDeclaredField(name).also { it.isAccessible = true }.get(owner)

    /**
     * Uses the same lookup as read, always on the owner's runtime class. processChanges uses it to
     * set the mouse wheel job field to null.
     */
    fun write(owner: Any, name: String, value: Any?) =
        owner.javaClass.getDeclaredField(name).also { it.isAccessible = true }.set(owner, value)

    /**
     * Picks the first declared method whose name and parameter count both match, so two overloads
     * with the same count are chosen by declaredMethods order. An exception thrown inside the
     * method is unwrapped from InvocationTargetException and rethrown as itself.
     */
    fun call(owner: Any, name: String, type: Class<*> = owner.javaClass, vararg args: Any?): Any? = try {
        type.declaredMethods.first { it.name == name && it.parameterCount == args.size }
            .also { it.isAccessible = true }.invoke(owner, *args)
    } catch (e: java.lang.reflect.InvocationTargetException) {
        throw e.targetException
    }
}

/**
 * Foundation's mouse wheel scrolling (MouseWheelScrollable.kt): its two dp constants and its
 * private suspend dispatchMouseWheelScroll(ScrollingLogic, delta, threshold, speed), read and
 * called as the library's own receiving loop does.
 */
private object MouseWheelDefaults {
    /**
     * Loaded when the object is first used. If the class cannot be found, that first use fails,
     * and so do dp and dispatch.
     */
    private val file = Class.forName("androidx.compose.foundation.gestures.MouseWheelScrollableKt")

    /**
     * Reads a static field of the file class that must hold a Float, and wraps it as a Dp value.
     */
    fun dp(name: String): androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(LibraryFields.read(null, name, file) as Float)

    /**
     * Requires exactly one declared method with this name and five parameters, four values plus
     * the continuation, or single throws. The method's result, which may be the suspend marker, is
     * returned as is, and an exception from inside it is unwrapped.
     */
    fun dispatch(logic: MouseWheelScrollingLogic, target: Any?, delta: Any?, threshold: Float, speed: Float, continuation: kotlin.coroutines.Continuation<*>): Any? = try {
        MouseWheelScrollingLogic::class.java.declaredMethods
            .single { it.name == "dispatchMouseWheelScroll" && it.parameterTypes.size == 5 }
            .also { it.isAccessible = true }
            .invoke(logic, target, delta, threshold, speed, continuation)
    } catch (e: java.lang.reflect.InvocationTargetException) {
        throw e.targetException
    }
}
