/*
 * Runs one of many suspending bodies, chosen by kind, and each body reads its inputs from the
 * untyped first, second and third slots that a constructor fills. The typed constructors fix kind
 * and the slot order for their case. The generic ones take kind from the caller, who must put into
 * each slot what that case casts it to, because the casts are unchecked. invoke is the single
 * entry point: its argument is the receiver or parameter the wrapped body expects (a scope,
 * collector, producer, progress value or scroll scope), and kind 27 hands off to handlePageEvent.
 * Many cases reach library internals by reflection through libraryField, hiddenCall,
 * hiddenSuspendCall and the paging helpers at the end.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.media2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.PowerManager

import io.garronor.ray.RayUploadForegroundService

import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.channels.Channel
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.TapIndicationDelay
import androidx.compose.foundation.gestures.DefaultScrollableState
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableNode
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.selection.MagnifierSpringSpec
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Several coroutine bodies share this class; [kind] selects the one that runs.
 */
class SubtitleTask : suspend (Any?) -> Any? {
    /**
     * Set once at construction and picks the branch of invoke. Values 0 to 28 have their own
     * cases, and any other value falls to the final runInIsolation branch.
     */
    val kind: Int
    /**
     * Read only by kinds 5 and 7, as the foreground notification's id and as the transfer and
     * journal id.
     */
    var notificationId: Int = 0
    /**
     * What each slot holds depends on kind: a case casts it to the type that its constructor or
     * caller stored there.
     */
    var first: Any? = null
    var second: Any? = null
    /**
     * The only slot that every constructor assigns, which lets it stay a val.
     */
    val third: Any?

    constructor(notificationId: Int, key: String?, message: String?, context: Context, completion: Continuation<*>?) {
        kind = 7
        this.notificationId = notificationId
        first = key
        second = message
        third = context
    }

    /**
     * Sets up kind 2, which runs command under the controller's error handling.
     */
    constructor(controller: CommandController, command: suspend () -> Any?, completion: Continuation<*>?) {
        kind = 2
        second = controller
        third = command
    }

    /**
     * Sets up kind 5, which puts the service into the foreground for run unless the run has
     * already finished.
     */
    constructor(
        run: TransferItem,
        service: RayUploadForegroundService,
        notificationId: Int,
        notification: Notification,
        completion: Continuation<*>?
    ) {
        kind = 5
        first = run
        second = service
        this.notificationId = notificationId
        third = notification
    }

    /**
     * Sets up kind 18, which waits for job to end and then runs block with the scope.
     */
    constructor(job: Job, block: suspend (Any?) -> Any?, completion: Continuation<*>?) {
        kind = 18
        second = job
        third = block
    }

    // Paging's cancelableChannelFlow controller, a Job() (CompletableJob, which keeps this form
    // apart from kind 18's).
    constructor(job: kotlinx.coroutines.CompletableJob, block: suspend (Any?) -> Any?, completion: Continuation<*>?) {
        kind = 24
        second = job
        third = block
    }

    /**
     * Sets up kind 28, which wraps channel in a paging producer scope for block.
     */
    constructor(channel: Channel<Any?>, block: suspend (Any?) -> Any?, completion: Continuation<*>?) {
        kind = 28
        second = channel
        third = block
    }

    /**
     * Nothing ties kind to the slot contents here, so the caller must match the layout of the
     * chosen case, for example kind 13 expects the scrollable state, the priority and the block in
     * that order.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * first stays null, so this form suits only cases that ignore first.
     */
    constructor(second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.second = second
        this.third = third
    }

    /**
     * Leaves first and second null, for cases that read only third and arg.
     */
    constructor(third: Any?, completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.third = third
    }

    /**
     * Sets up kind 25, which calls block with owner and the invoke argument.
     */
    constructor(block: suspend (Any?, Any?) -> Any?, owner: d4.f3_2, completion: Continuation<*>?) {
        kind = 25
        second = block
        third = owner
    }

    /**
     * Sets up kind 22, which calls block with the scope and collector.
     */
    constructor(block: suspend (Any?, Any?) -> Any?, collector: FlowCollector<*>, completion: Continuation<*>?) {
        kind = 22
        second = block
        third = collector
    }

    /**
     * Sets up kind 17, which calls block with the press scope and the down position of change.
     */
    constructor(block: suspend (Any?, Any?) -> Any?, target: PressGestureScope, change: PointerInputChange, completion: Continuation<*>?) {
        kind = 17
        first = block
        second = target
        third = change
    }

    /**
     * Most branches return Unit. Kind 0 returns null or the target, and kind 6 returns whatever
     * the upload returns.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Returns null when the action succeeds and the target once the error handler has run,
            // so a caller can tell failures apart. Cancellation is rethrown and never reaches the
            // handler.
            0 -> {
                val target = second as ActionTarget
                // Throws at once if the coroutine is already cancelled, so a cancelled task never
                // starts the action.
                coroutineContext.ensureActive()
                try {
                    (first as TargetAction).invoke(target)
                    null
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    (third as TargetErrorHandler).invoke(target, e)
                    target
                }
            }
            1 -> {
                // A cloud job's progress to its row's status (AppTask kind 25, R8's ab.b0_2: the
                // label and percent of the stage, kept under the row's key) on the main thread.
                withContext(
                    Dispatchers.Main.immediate,
                    app.media.AppTask(arg as SubtitleProgress, second as SnapshotStateMap<String, core.TaskStatus>, third as String, null, 25)
                        as suspend CoroutineScope.() -> Any?
                )
                Unit
            }
            2 -> {
                val controller = second as CommandController
                try {
                    // Clears any earlier error before the command runs, so a success leaves no
                    // stale error behind.
                    controller.setError(null)
                    (third as suspend () -> Any?).invoke()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failing reporter is swallowed, so the controller still gets its error
                    // event.
                    runCatching { controller.errorReporter.invoke(e, "command_failed", null) }
                    controller.update(CommandEvent(e, 1))
                }
                Unit
            }
            3 -> {
                // Waits for the next frame; the frame callback itself has nothing to do.
                withFrameNanos { }
                (first as WorkTarget).onSelected.invoke(second as String)
                (third as () -> Any?).invoke()
                Unit
            }
            4 -> {
                val state = third as MutableState<Any?>
                // The entries load on the IO dispatcher and the result is cast to a List. The
                // state write happens back on the caller's context, after withContext returns.
                val list = withContext(Dispatchers.IO, EntryLoader(second as Context, null)) as List<*>
                state.value = list
                Unit
            }
            5 -> {
                val service = second as RayUploadForegroundService
                val notification = third as Notification
                // Does nothing for a finished transfer, so a late call cannot bring back a
                // foreground notification.
                if (!(first as TransferItem).finished) {
                    // Records the notification under its id before the service goes to the
                    // foreground.
                    service.notificationIds.put(notificationId, notification)
                    // From API 29 the call names the service's type (the manifest's dataSync);
                    // earlier versions use the plain startForeground overload.
                    if (Build.VERSION.SDK_INT >= 29) {
                        service.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                    } else {
                        service.startForeground(notificationId, notification)
                    }
                    // The wake lock is created once and then reused. Without reference counting,
                    // repeated acquires do not stack, and a single release frees it.
                    if (service.wakeLock == null) {
                        val lock = service.getSystemService(PowerManager::class.java)!!
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ray:SubtitleUpload")
                        lock.setReferenceCounted(false)
                        service.wakeLock = lock
                    }
                    // The timeout is 5,400,000 ms, 90 minutes, after which the lock is released
                    // automatically if nothing released it earlier.
                    service.wakeLock?.acquire(5400000L)
                }
                Unit
            }
            6 -> {
                // The recovered transfer's claim on its journal record (SubtitleTransferElement):
                // its attempt is the record's retry count, its recoverability isRetryable.
                val job = third as SubtitleTransferElement
                try {
                    SubtitleUploader.upload(second as Context, job)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The recovery attributes are added after the error details, so on a key clash
                    // the map addition keeps these two values.
                    val attributes = extractErrorDetails(e) +
                        mapOf("upload.recovered" to true, "upload.attempt" to job.record.retryCount)
                    // If isRetryable itself throws, the failure is treated as not retryable and
                    // logged as an error.
                    val reconnecting = runCatching { job.isRetryable(e) }.getOrDefault(false)
                    if (reconnecting) {
                        Telemetry.warning("Background subtitle upload is reconnecting", attributes)
                    } else {
                        Telemetry.error(e, "Background subtitle upload failed", attributes)
                    }
                    // The original exception is rethrown after logging, so the caller still sees
                    // the failure.
                    throw e
                }
            }
            7 -> {
                val message = second as String
                val context = third as Context
                val key = first as String?
                val registry = UploadNotifications.transfers
                // The in-memory transfer for this id and key, or null if none is registered.
                val pending = registry.findTransfer(notificationId, key)
                // && binds tighter than ||, so this reads as: a pending transfer exists, or the id
                // is at least 24001 and a key is given. For id 24005 with key "a" and nothing
                // pending, the journal is still cleaned.
                if (pending != null || notificationId >= 24001 && key != null) {
                    var found = false
                    try {
                        val dao = UploadNotifications.uploadServices(context).journal.value
                        // The record is first looked up with the lock call's flag false, and it is
                        // removed, with the flag true, only when the lookup found one.
                        val record = dao.withLock({ records -> records.items.firstOrNull { it.id == notificationId && it.tag == key } }, false)
                        if (record != null) {
                            found = true
                        }
                        if (record != null) {
                            dao.withLock({ records -> records.items.removeAll { it.id == notificationId && it.tag == key } }, true)
                        }
                    } finally {
                        // In finally, so the pending transfer is cancelled and the notification
                        // handled even if the journal access throws.
                        pending?.cancelWithReason(message, UploadNotifications.scope)
                        // Only a retryable transfer leaves the registry here; any other stays
                        // registered.
                        if (pending != null && pending.retryable) {
                            registry.removeTransfer(notificationId)
                        }
                        // From API 34 the notification is cancelled explicitly, but only when a
                        // record or a pending transfer was found.
                        if (Build.VERSION.SDK_INT >= 34 && (found || pending != null)) {
                            context.getSystemService(NotificationManager::class.java)?.cancel(notificationId)
                        }
                    }
                }
                Unit
            }
            8 -> {
                // Animation core's seekable transition (rememberTransition's effect): the total
                // duration is observed again and a waiter for the composed target is resumed.
                val node = third as SeekableTransitionState<Any?>
                // The total duration is observed again before the mutex is taken.
                node.observeTotalDuration()
                val mutex = node.compositionContinuationMutex
                // The mutex keeps the target update and the resumption of the waiter together, so
                // that another holder of the mutex cannot interleave.
                mutex.lock()
                try {
                    node.composedTargetState = node.targetState
                    val waiter = node.compositionContinuation
                    waiter?.resumeWith(Result.success(node.targetState))
                    // Cleared after resuming, so the same waiter is never resumed twice.
                    node.compositionContinuation = null
                } finally {
                    mutex.unlock(null)
                }
                Unit
            }
            9 -> {
                // Foundation's clickable: the press shown after the tap indication delay, kept as
                // the node's (private) press interaction.
                val release = second as PressInteraction.Press
                // The press is shown only if the coroutine survives the delay. Cancelling during
                // the delay, as a quick tap does, emits nothing.
                delay(TapIndicationDelay)
                (first as MutableInteractionSource).emit(release)
                // Stored on the node so that a later release or cancel can refer to this same
                // press.
                AbstractClickableNode::class.java.getDeclaredField("pressInteraction").apply { isAccessible = true }.set(third as AbstractClickableNode, release)
                Unit
            }
            10 -> {
                (first as MutableInteractionSource).emit(second as Interaction)
                (third as DisposableHandle?)?.dispose()
                Unit
            }
            11 -> {
                val scope = arg as CoroutineScope
                // Foundation's selection magnifier: the position follows its target, snapping
                // when the line changes and springing otherwise.
                val target = second as State<Offset>
                val animatable = third as Animatable<Offset, AnimationVector2D>
                val flow = snapshotFlow { target.value }
                // Collects until the scope is cancelled, and each new position launches its own
                // animation. From (5, 10) to (8, 10) it springs, and from (8, 10) to (8, 30) it
                // snaps, because y changed.
                flow.collect { value ->
                    if (animatable.value.isSpecified && value.isSpecified && animatable.value.y != value.y) {
                        // Snapping needs both positions specified; when either is unspecified it
                        // springs instead.
                        scope.launch { animatable.snapTo(value) }
                    } else {
                        scope.launch { animatable.animateTo(value, MagnifierSpringSpec) }
                    }
                }
                Unit
            }
            12 -> {
                // Foundation's DefaultScrollableState.scroll: its (private) scrolling flag.
                val pressed = (second as DefaultScrollableState).libraryField("isScrollingState") as MutableState<Boolean>
                // The flag is true for the whole block, including the time spent suspended inside
                // it.
                pressed.value = true
                try {
                    (third as suspend (Any?) -> Any?).invoke(arg as ScrollScope)
                } finally {
                    // In finally, so the flag drops on normal end, failure and cancellation alike.
                    pressed.value = false
                }
                Unit
            }
            13 -> {
                val owner = first as DefaultScrollableState
                // Wraps the block as a kind 12 task with owner in second, so the pressed flag is
                // managed around it; it runs under the state's (private) mutex and scroll scope.
                val inner = SubtitleTask(owner, third, null, 12) as suspend ScrollScope.() -> Any?
                (owner.libraryField("scrollMutex") as MutatorMutex).mutateWith(owner.libraryField("scrollScope") as ScrollScope, second as MutatePriority, inner)
                Unit
            }
            14 -> {
                // Foundation's DraggableNode.drag: each delta is applied by the library's own
                // (private) delta lambda, with the drag scope and the node.
                val scope = arg as DragScope
                val node = third as DraggableNode
                (second as suspend ((DragEvent.DragDelta) -> Unit) -> Unit).invoke { delta ->
                    hiddenCall(Class.forName("androidx.compose.foundation.gestures.DraggableNode\$drag\$2"), null, "invokeSuspend\$lambda\$0", scope, node, delta)
                }
                Unit
            }
            15 -> {
                // Foundation's ScrollableNode.drag: the same, with the nested scroll scope and
                // the scrolling logic.
                val scope = arg as NestedScrollScope
                val logic = third as ScrollingLogic
                (second as suspend ((DragEvent.DragDelta) -> Unit) -> Unit).invoke { delta ->
                    hiddenCall(Class.forName("androidx.compose.foundation.gestures.ScrollableNode\$drag\$2\$1"), null, "invokeSuspend\$lambda\$0", scope, logic, delta)
                }
                Unit
            }
            16 -> {
                // Foundation's ScrollingLogic.scroll: the outer scroll scope is kept (private
                // fields) and the block runs in the nested scroll scope.
                val state = second as ScrollingLogic
                // The outer scope is stored before the block starts, so it is in place for
                // everything the block does.
                ScrollingLogic::class.java.getDeclaredField("outerStateScope").apply { isAccessible = true }.set(state, arg as ScrollScope)
                (third as suspend (Any?) -> Any?).invoke(state.libraryField("nestedScrollScope"))
                Unit
            }
            17 -> {
                // Foundation's tap gestures: onPress with the press scope and the down position.
                (first as suspend (Any?, Any?) -> Any?).invoke(second as PressGestureScope, (third as PointerInputChange).position)
                Unit
            }
            18 -> {
                val scope = arg as CoroutineScope
                (second as Job).join()
                (third as suspend (Any?) -> Any?).invoke(scope)
                Unit
            }
            19 -> {
                val entries: State<Any?> = second as MutableState<Any?>
                // Needs at least two back stack entries. With [A, B, C] it seeks toward B, the
                // entry under the top, by the fraction held in third.
                if ((entries.value as List<*>).size > 1) {
                    val previous = (entries.value as List<*>)[(entries.value as List<*>).size - 2] as NavBackStackEntry
                    (first as SeekableTransitionState<Any?>).seekTo(((third as MutableFloatState) as MutableFloatState).floatValue, previous)
                }
                Unit
            }
            20 -> {
                // Work's CoroutineWorker.getForegroundInfoAsync with the default getForegroundInfo,
                // which throws. The build's work-runtime has no JobListenableFuture; the future is
                // the settable one it wrapped.
                val future = second as SettableFuture<Any?>
                val info: Any? = throw IllegalStateException("Not implemented")
                future.set(info)
                Unit
            }
            21 -> {
                val scope = arg as CoroutineScope
                (second as FlowCollector<Any?>).emitAll((third as ChannelFlow<Any?>).produceImpl(scope))
                Unit
            }
            22 -> {
                (second as suspend (Any?, Any?) -> Any?).invoke(arg as CoroutineScope, third as FlowCollector<*>)
                Unit
            }
            23 -> {
                // Paging's CachedPageEventFlow (onSubscription): a new subscriber gets the page
                // controller's history, after the lazy collecting job is started. Paging keeps
                // these internal: the controller, its suspending getStateAsEvents and the job are
                // reached by name.
                val collector = arg as FlowCollector<Any?>
                val source = third as Any
                // The history is read before the collecting job starts, and its events are then
                // sent in order to this subscriber only.
                val items = hiddenSuspendCall(source.libraryField("pageController"), "getStateAsEvents") as List<*>
                (source.libraryField("job") as Job).start()
                for (item in items) {
                    collector.emit(item as IndexedValue<*>)
                }
                Unit
            }
            24 -> {
                // Paging's cancelableChannelFlow: the producer (a SimpleProducerScope, a send
                // channel) closes when its controller job completes.
                val producer = arg as kotlinx.coroutines.channels.SendChannel<Any?>
                (second as Job).invokeOnCompletion { producer.close() }
                (third as suspend (Any?) -> Any?).invoke(producer)
                Unit
            }
            25 -> {
                (second as suspend (Any?, Any?) -> Any?).invoke(third as d4.f3_2, arg)
                Unit
            }
            26 -> {
                val scope = arg as CoroutineScope
                // Paging's PageFetcherSnapshot.pageEventFlow: the page events are handed on to its
                // producer; one sent after the producer closed is dropped.
                (second as Channel<Any?>).consumeAsFlow().collect {
                    try {
                        (third as kotlinx.coroutines.channels.SendChannel<Any?>).send(it)
                    } catch (e: kotlinx.coroutines.channels.ClosedSendChannelException) {
                    }
                }
                Unit
            }
            27 -> handlePageEvent()
            28 -> {
                // Paging's simpleChannelFlow: the producer scope over the flow's channel (paging
                // keeps its SimpleProducerScopeImpl internal: made by name).
                val producer = Class.forName("androidx.paging.SimpleProducerScopeImpl")
                    .getConstructor(CoroutineScope::class.java, kotlinx.coroutines.channels.SendChannel::class.java)
                    .newInstance(arg as CoroutineScope, second as Channel<Any?>)
                (third as suspend (Any?) -> Any?).invoke(producer)
                Unit
            }
            else -> {
                // Paging's SingleRunner.runInIsolation (paging keeps it internal: its holder's
                // suspending tryEnqueue and onFinish are reached by name).
                val lock = (second as Any).libraryField("holder")
                // The block is tied to the job of the calling scope, and that job is what the
                // holder queues.
                val job = (arg as CoroutineScope).coroutineContext[Job]
                    ?: throw IllegalStateException("Internal error. coroutineScope should've created a job.")
                // If the lock is not taken for this job, the block is skipped and nothing is
                // released.
                // The priority R8 folded in is runInIsolation's default, 0.
                if (!(hiddenSuspendCall(lock, "tryEnqueue", 0, job) as Boolean)) {
                    Unit
                } else {
                    try {
                        (third as suspend () -> Any?).invoke()
                    } finally {
                        // In finally, so the holder is released when the block fails or is
                        // cancelled too, and a later caller can enqueue.
                        hiddenSuspendCall(lock, "onFinish", job)
                    }
                    Unit
                }
            }
        }
    }

    /**
     * Applies the page event in first to the presenter in second, using the hint receiver read
     * from third, and picks the handling by the event's class name. StaticList and refresh inserts
     * replace the whole list, other inserts and drops update the page store, and load state
     * updates only set states. Page listeners run afterwards for the three page-changing kinds.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun handlePageEvent(): Any? {
        // Paging's PagingDataPresenter.collectFrom, one page event (here LazyPagingItems'
        // presenter). Paging keeps them internal: the event, the presenter and its stores are
        // reached by their names.
        val event = first as Any
        val presenter = second as Any
        val hint = (third as Any).paging("hintReceiver")
        // The simple name after the last '$', so an event class named PageEvent$Insert gives
        // "Insert".
        val kind = event.javaClass.name.substringAfterLast('$')
        // Only inserts and drops carry a load type, and the enum's name is compared below, for
        // example "REFRESH" or "APPEND".
        val type = if (kind == "Insert" || kind == "Drop") (event.paging("loadType") as Enum<*>).name else null
        when {
            kind == "StaticList" -> {
                // The static list becomes a single page at offset 0 holding the event's data,
                // shown with no placeholders.
                val page = Class.forName("androidx.paging.TransformablePage", false, event.javaClass.classLoader)
                    .getConstructor(Int::class.javaPrimitiveType, List::class.java).newInstance(0, event.paging("data"))
                val sourceStates = event.paging("sourceLoadStates")
                val mediatorStates = event.paging("mediatorLoadStates")
                // The list is marked as carrying load states only when at least one of the two
                // state sets is present.
                hiddenSuspendCall(presenter, "presentNewList", listOf(page), 0, 0, sourceStates != null || mediatorStates != null, sourceStates, mediatorStates, hint)
            }
            kind == "Insert" && type == "REFRESH" -> {
                hiddenSuspendCall(presenter, "presentNewList", event.paging("pages"), event.paging("placeholdersBefore"), event.paging("placeholdersAfter"), true, event.paging("sourceLoadStates"), event.paging("mediatorLoadStates"), hint)
            }
            kind == "Insert" -> {
                // Gives way once while the presenter is inside a getItem call, so the page store
                // changes after that call.
                if ((presenter.paging("inGetItem") as StateFlow<Boolean>).value) {
                    yield()
                }
                hiddenCall(presenter.paging("pageStore")!!.javaClass, presenter.paging("pageStore"), "processEvent", event)
                // The outer object of the presenter, whose item snapshot is refreshed from the
                // presenter's snapshot.
                val items = presenter.paging("this\$0")!!
                (items.paging("itemSnapshotList\$delegate") as MutableState<Any?>).value = hiddenCall(items.paging("pagingDataPresenter")!!.javaClass.superclass, items.paging("pagingDataPresenter"), "snapshot")
                val loadStates = presenter.paging("combinedLoadStatesCollection")!!
                hiddenCall(loadStates.javaClass, loadStates, "set", event.paging("sourceLoadStates"), event.paging("mediatorLoadStates"))
                // Reads the source load states that the set call just stored. A null state throws
                // with the library's own message.
                val states = (loadStates.paging("_stateFlow") as StateFlow<Any?>).value?.paging("source")
                    ?: throw IllegalStateException("PagingDataPresenter.combinedLoadStatesCollection.stateFlow should not hold null CombinedLoadStates after Insert event.")
                val prependDone = states.paging("prepend")!!.paging("endOfPaginationReached") as Boolean
                val appendDone = states.paging("append")!!.paging("endOfPaginationReached") as Boolean
                // No hint is resent once the inserted end has reached its end of pagination
                val hintNeeded = !(type == "PREPEND" && prependDone || type == "APPEND" && appendDone)
                // True only when every inserted page has no data, which forces the index check
                // below even if no access was left unfulfilled.
                val allPagesEmpty = (event.paging("pages") as List<*>).all { (it!!.paging("data") as List<*>).isEmpty() }
                val unfulfilled = presenter.pagingField("lastAccessedIndexUnfulfilled")
                val index = presenter.paging("lastAccessedIndex") as Int
                // When no hint is needed, the pending access is simply cleared.
                if (!hintNeeded) {
                    unfulfilled.set(presenter, false)
                } else if (unfulfilled.get(presenter) as Boolean || allPagesEmpty) {
                    val store = presenter.paging("pageStore")!!
                    val before = store.paging("placeholdersBefore") as Int
                    // The hint stays off only when pages hold items and the index lies inside the
                    // stored range. With 10 placeholders before and 20 items, indices 10 to 30
                    // inclusive qualify.
                    if (!allPagesEmpty && index >= before && index <= before + (store.paging("dataCount") as Int)) {
                        unfulfilled.set(presenter, false)
                    } else if (hint != null) {
                        val accessHint = hiddenCall(store.javaClass, store, "accessHintForPresenterIndex", index)
                        // The receiver's first public method named accessHint is called.
                        hint.javaClass.methods.first { it.name == "accessHint" }.invoke(hint, accessHint)
                    }
                }
            }
            kind == "Drop" -> {
                if ((presenter.paging("inGetItem") as StateFlow<Boolean>).value) {
                    yield()
                }
                hiddenCall(presenter.paging("pageStore")!!.javaClass, presenter.paging("pageStore"), "processEvent", event)
                val items = presenter.paging("this\$0")!!
                (items.paging("itemSnapshotList\$delegate") as MutableState<Any?>).value = hiddenCall(items.paging("pagingDataPresenter")!!.javaClass.superclass, items.paging("pagingDataPresenter"), "snapshot")
                val loadStates = presenter.paging("combinedLoadStatesCollection")!!
                // The dropped end's load type, whose state becomes NotLoading.Incomplete.
                val dropType = event.paging("loadType") as Enum<*>
                val stateFlow = loadStates.paging("_stateFlow") as MutableStateFlow<Any?>
                val loadStatesClass = Class.forName("androidx.paging.LoadStates", false, event.javaClass.classLoader)
                // A compare-and-set loop: if another writer changes the flow between the read and
                // the set, the whole computation runs again from the new value.
                while (true) {
                    val current = stateFlow.value
                    val currentStates = current
                    // With no current state, the source starts from the idle load states and the
                    // mediator stays null.
                    val source = currentStates?.paging("source") ?: loadStatesClass.staticField("IDLE")
                    val mediator = currentStates?.paging("mediator")
                    val incomplete = Class.forName("androidx.paging.LoadState\$NotLoading", false, event.javaClass.classLoader).staticField("Incomplete")
                    val updated = hiddenCall(loadStatesClass, source, "modifyState", dropType, incomplete)
                    val next = hiddenCall(loadStates.javaClass, loadStates, "computeNewState", currentStates, updated, mediator)
                    // Listeners are told only when the computed state really differs, and only
                    // after this thread's set has succeeded.
                    if (currentStates != next) {
                        if (!stateFlow.compareAndSet(current, next)) {
                            continue
                        }
                        for (listener in loadStates.paging("listeners") as CopyOnWriteArrayList<(Any?) -> Any?>) {
                            listener.invoke(next)
                        }
                    }
                    // Runs whether the state changed or not, so a drop always clears the pending
                    // access.
                    presenter.pagingField("lastAccessedIndexUnfulfilled").set(presenter, false)
                    break
                }
            }
            kind == "LoadStateUpdate" -> {
                val loadStates = presenter.paging("combinedLoadStatesCollection")!!
                // Sets the source and mediator states from the event, with no page or hint
                // handling.
                hiddenCall(loadStates.javaClass, loadStates, "set", event.paging("source"), event.paging("mediator"))
            }
        }
        // LoadStateUpdate is left out here, so listeners hear only about changes to the pages.
        if (kind == "Insert" || kind == "Drop" || kind == "StaticList") {
            for (listener in presenter.paging("onPagesUpdatedListeners") as CopyOnWriteArrayList<() -> Any?>) {
                listener.invoke()
            }
        }
        return Unit
    }
}

/** A field of a paging object, looked up through its superclasses too (paging keeps them internal). */
private fun Any.pagingField(name: String): java.lang.reflect.Field =
    generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { type -> type.declaredFields.firstOrNull { it.name == name } }
        .apply { isAccessible = true }

/**
 * Reads the field's current value. It fails like pagingField when no class in the chain declares
 * the name.
 */
private fun Any.paging(name: String): Any? = pagingField(name).get(this)

/** A companion's value that Kotlin keeps as a static field of the class. */
private fun Class<*>.staticField(name: String): Any? = getDeclaredField(name).apply { isAccessible = true }.get(null)
