/*
 * Runs one of several suspend blocks, chosen by caseIndex, for Compose, WorkManager and Coil. The
 * constructors store up to three values as receiver, firstArg and secondArg. invoke casts them,
 * and often its own argument, to the types the chosen branch needs, so a mismatch between
 * caseIndex and the stored values shows up only at invoke time, as a ClassCastException. Library
 * members that cannot be reached directly are read or built by name through LibraryMembers, or
 * called through hiddenCall. Most branches return Unit; the image branch returns its job's result.
 */
@file:Suppress("UNCHECKED_CAST")
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.coroutines

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.AnchoredDragFinishedSignal
import androidx.compose.foundation.gestures.AnchoredDragScope
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.BringIntoViewRequestPriorityQueue
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.material3.TooltipState
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.node.NodeCoordinator
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import coil.request.ImageRequest
import coil.target.ViewTarget
import app.media2.hiddenCall
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SuspendBlock2 : suspend (Any?) -> Any? {
    /**
     * Any value other than 0 to 10 falls to the else branch, which runs the image request.
     */
    val caseIndex: Int
    /**
     * Set by the four-argument constructor and the block constructor; the constructor without a
     * receiver leaves it null, so branches 1, 6, 9 and 10, which read it, need one of the other
     * two constructors.
     */
    val receiver: Any?
    val firstArg: Any?
    val secondArg: Any?

    constructor(receiver: Any?, arg1: Any?, arg2: Any?, i: Int) {
        this.caseIndex = i
        this.receiver = receiver
        this.firstArg = arg1
        this.secondArg = arg2
    }

    constructor(arg1: Any?, arg2: Any?, i: Int) {
        this.caseIndex = i
        this.receiver = null
        this.firstArg = arg1
        this.secondArg = arg2
    }

    /**
     * Always builds branch 1, with a different field order from the other constructors: the block
     * goes in firstArg, the value it is called with goes in receiver, and the scope to cancel goes
     * in secondArg.
     */
    constructor(arg1: suspend (Any?) -> Any?, arg2: Any?, arg3: CoroutineScope) {
        this.caseIndex = 1
        this.firstArg = arg1
        this.receiver = arg2
        this.secondArg = arg3
    }

    // Cases 0, 2, 3, 4, 7, 8 and 11 take the invocation argument as their receiver;
    // the other cases use the receiver given at construction.
    override suspend fun invoke(p1: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                // p1 is the scope handed to the collector, and values starts empty before it is
                // passed along with the scope and secondArg.
                val scope = p1 as CoroutineScope
                val values = ArrayList<Any?>()
                val flow = (this.firstArg as InteractionSource).interactions
                // Reading: material3's FloatingActionButtonElevation.animateElevation effect; the second
                // value is its FloatingActionButtonElevationAnimatable, the sink that effect's collector.
                val sink = LibraryMembers.make(FAB_ELEVATION_COLLECTOR, values, scope, this.secondArg) as FlowCollector<Interaction>
                // collect suspends until the interactions flow completes or this call is
                // cancelled.
                flow.collect(sink)
            }
            1 -> {
                // The scope is cancelled with AnchoredDragFinishedSignal only after the block
                // returns; if the block throws, the cancel is never reached.
                val block = this.firstArg as suspend (Any?) -> Any?
                block.invoke(this.receiver)
                (this.secondArg as CoroutineScope).cancel(AnchoredDragFinishedSignal())
            }
            2 -> {
                val scope = p1 as CoroutineScope
                // Starts holding null and is handed to the collector together with the scope and
                // secondArg.
                val queue = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                // snapshotFlow reruns firstArg whenever the snapshot state it read changes, and
                // emits only results that differ from the previous one.
                val flow = snapshotFlow(this.firstArg as () -> Any?)
                val actionCollector = LibraryMembers.make(RESTARTABLE_COLLECTOR, queue, scope, this.secondArg) as FlowCollector<Any?>
                flow.collect(actionCollector)
            }
            3 -> {
                // p1 carries the anchors; branch 4 receives a Pair instead and passes the pair's
                // second value on as a third argument.
                val target = p1 as DraggableAnchors<*>
                // The drag scope comes from the state's private anchoredDragScope field, so the
                // block works through that state's own scope.
                val block = this.firstArg as suspend (Any?, Any?) -> Any?
                val motionScope = LibraryMembers.read(this.secondArg as AnchoredDraggableState<*>, "anchoredDragScope") as AnchoredDragScope
                block.invoke(motionScope, target)
            }
            4 -> {
                val pair = p1 as Pair<*, *>
                // pair.first must be DraggableAnchors, while pair.second is passed on uncast.
                val first = pair.first as DraggableAnchors<*>
                val second = pair.second
                val block = this.firstArg as suspend (Any?, Any?, Any?) -> Any?
                val motionScope = LibraryMembers.read(this.secondArg as AnchoredDraggableState<*>, "anchoredDragScope") as AnchoredDragScope
                block.invoke(motionScope, first, second)
            }
            5 -> {
                // Reading: material3's BasicTooltip long press (handleGestures): the long-pressed flag's flow
                // and the TooltipState; the reset block is that gesture's collectLatest, which dismisses
                // the tooltip once the flag falls.
                val flagFlow = this.firstArg as MutableStateFlow<Boolean>
                val action = this.secondArg as TooltipState
                // The finally block runs whether show returns, throws or is cancelled, but the
                // reset happens only while the tooltip is still visible.
                try {
                    // tryEmit on a MutableStateFlow always succeeds, so the flag is already true
                    // before show suspends.
                    flagFlow.tryEmit(true)
                    action.show(MutatePriority.PreventUserInput)
                } finally {
                    // Reset the flag through the flow while the tooltip is still visible
                    if (action.isVisible) {
                        // collectLatest cancels the reset block's previous run on each new flag
                        // value. A StateFlow never completes, so this call ends only through
                        // cancellation or an exception.
                        flagFlow.collectLatest(LibraryMembers.make(TOOLTIP_RESET_BLOCK, action, null) as suspend (Boolean) -> Unit)
                    }
                }
            }
            6 -> {
                // Reading: WorkManager's WorkConstraintsTracker.listen block: the work spec, the tracker
                // (its controllers that have a constraint for the spec, their flows combined, as
                // track(spec) builds them) and the listener each state is handed to with the spec.
                val key = this.firstArg as WorkSpec
                val actionRef = this.receiver as WorkConstraintsTracker
                val embeddedEffects = actionRef.track(key)
                val sink = this.secondArg as OnConstraintsStateChangedListener
                // Each emitted state goes to the listener together with the same spec, in emission
                // order, until the tracked flow ends or the call is cancelled.
                embeddedEffects.collect { state -> sink.onConstraintsStateChanged(key, state) }
            }
            7 -> {
                val scope = p1 as CoroutineScope
                // Recomposer's recompositionRunner: the runner's block with the parent frame clock.
                val suspendedAction = this.firstArg as suspend (CoroutineScope, MonotonicFrameClock) -> Unit
                // The scope passed to the block comes from p1 and the clock from secondArg; the
                // branch returns only after the block does.
                val argument = this.secondArg as MonotonicFrameClock
                suspendedAction.invoke(scope, argument)
            }
            8 -> {
                val producer = p1 as ProduceStateScope<Any?>
                val flow = this.secondArg as Flow<Any?>
                val context = this.firstArg as CoroutineContext
                // With an empty context, the flow is collected in the producer's own coroutine.
                // Any other context, for example Dispatchers.IO, makes withContext run the whole
                // collection there, and the call returns when collection ends.
                if (context == EmptyCoroutineContext) {
                    flow.collect(LibraryMembers.make("$COLLECT_AS_STATE\$1", producer) as FlowCollector<Any?>)
                } else {
                    withContext(context, LibraryMembers.make("$COLLECT_AS_STATE\$2", flow, producer, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            9 -> {
                // Reading: foundation's LazyLayoutItemAnimation.animateDisappearance block: the item's
                // visibility animation to 0 with the fade spec, each frame's value as the layer's alpha.
                val presenter = this.receiver as LazyLayoutItemAnimation
                val layer = this.secondArg as GraphicsLayer
                // Passed to every hiddenCall below so that each setter is named against
                // LazyLayoutItemAnimation.
                val owner = LazyLayoutItemAnimation::class.java
                // animateTo runs from the current value to 0 with firstArg as the spec. On each
                // frame it copies the animatable's value into the layer alpha and calls the
                // callback read from the item's private onLayerPropertyChanged field.
                try {
                    (LibraryMembers.read(presenter, "visibilityAnimation") as Animatable<Float, AnimationVector1D>).animateTo(
                        0.0f,
                        this.firstArg as AnimationSpec<Float>,
                        block = {
                            layer.alpha = value
                            (LibraryMembers.read(presenter, "onLayerPropertyChanged") as () -> Unit).invoke()
                        }
                    )
                    // Reached only when animateTo returns normally, so the finished flag is never
                    // set for an interrupted or cancelled animation.
                    hiddenCall(owner, presenter, "setDisappearanceAnimationFinished", true)
                } catch (e: Throwable) {
                    // Any failure, cancellation included, clears the in-progress flag before
                    // rethrowing, so the flag is cleared on both exits.
                    hiddenCall(owner, presenter, "setDisappearanceAnimationInProgress", false)
                    throw e
                }
                hiddenCall(owner, presenter, "setDisappearanceAnimationInProgress", false)
            }
            10 -> {
                val responder = this.receiver as BringIntoViewResponderNode
                // The responder must be a ContentInViewNode; any other type throws here.
                val node = responder.responder as ContentInViewNode
                val coordinates = this.firstArg as NodeCoordinator
                val boundsProvider = this.secondArg as () -> Rect?
                // The node's own localRect, as its function reference calls it.
                val boundsFetcher: () -> Rect? = {
                    hiddenCall(BringIntoViewResponderNode::class.java, null, "bringIntoView\$localRect", responder, coordinates, boundsProvider) as Rect?
                }
                // The bounds are fetched once to decide whether to act. Null bounds, or bounds
                // that isMaxVisible reports as already fitting viewportSize, end the branch
                // without queuing a request.
                val rect = boundsFetcher.invoke()
                if (rect != null && !(hiddenCall(ContentInViewNode::class.java, node, "isMaxVisible-O0kMr_c", rect, LibraryMembers.read(node, "viewportSize")) as Boolean)) {
                    // The caller stays suspended until the continuation is resumed or cancelled;
                    // the request carries the same fetcher so its bounds can be read again later.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val request = ContentInViewNode.Request(boundsFetcher, continuation)
                        val queue = LibraryMembers.read(node, "bringIntoViewRequests") as BringIntoViewRequestPriorityQueue
                        val requests = LibraryMembers.read(queue, "requests") as MutableVector<ContentInViewNode.Request>
                        // The bounds are fetched again inside the suspend block; if they have
                        // become null, the call resumes at once and nothing is queued.
                        val current = boundsFetcher.invoke()
                        if (current == null) {
                            continuation.resumeWith(Result.success(Unit))
                        } else {
                            // Registered before the request is added, so a cancelled caller's
                            // request is handed, with the cause, to the queue's cancellation
                            // lambda.
                            continuation.invokeOnCancellation {
                                hiddenCall(BringIntoViewRequestPriorityQueue::class.java, null, "enqueue\$lambda\$1", queue, request, it)
                            }
                            // The walk runs from the last index down to 0, so with requests [A, B,
                            // C] it checks C, then B, then A. With an empty queue, first exceeds
                            // index, the walk is skipped and the request goes to the front.
                            val indices = 0 until requests.size
                            val first = indices.first
                            var index = indices.last
                            // Walk the queue from the newest request and insert after the first one
                            // that contains the new bounds.
                            run enqueue@{
                                if (first <= index) {
                                    while (true) {
                                        val other = requests[index].currentBounds.invoke()
                                        if (other != null) {
                                            val intersection = current.intersect(other)
                                            // The intersection equals the new bounds only when
                                            // they lie inside the other request's bounds. For
                                            // example, new (0,0,10,10) inside old (0,0,20,20)
                                            // places the new request just after the old one.
                                            if (intersection == current) {
                                                requests.add(index + 1, request)
                                                return@enqueue
                                            }
                                            // When the intersection differs from both rectangles,
                                            // neither contains the other, and the compared
                                            // request's continuation is cancelled with this cause.
                                            // If only the new bounds contain the old ones, nothing
                                            // is cancelled and the walk goes on.
                                            if (intersection != other) {
                                                val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                                var i = requests.size - 1
                                                if (i <= index) {
                                                    while (true) {
                                                        requests[index].continuation.cancel(cause)
                                                        if (i == index) {
                                                            break
                                                        }
                                                        i++
                                                    }
                                                }
                                            }
                                        }
                                        // The walk stops after index 0; if no containing request
                                        // was found, the request is inserted at the front.
                                        if (index == first) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                // Reached only when no queued request's bounds contain the new
                                // bounds.
                                requests.add(0, request)
                            }
                            // The animation is launched only while none is running.
                            if (!(LibraryMembers.read(node, "isAnimationRunning") as Boolean)) {
                                hiddenCall(ContentInViewNode::class.java, node, "launchAnimation")
                            }
                        }
                    }
                }
            }
            else -> {
                // Reading: Coil's RealImageLoader.execute block: the request, the loader; the request runs
                // on the main thread at once, its view's request manager takes the job, and the call
                // waits for the job's result.
                val host = this.firstArg as ImageRequest
                // The async job is a child of the p1 scope, so cancelling the caller also cancels
                // the job.
                val source = p1 as CoroutineScope
                // The task is launched before the tracker starts. await keeps this call suspended
                // until the runner's block finishes.
                val job = source.async(
                    Dispatchers.Main.immediate,
                    block = LibraryMembers.make(IMAGE_EXECUTE_BLOCK, this.secondArg, host, null) as suspend CoroutineScope.() -> Any?
                )
                // The target must be a ViewTarget; any other target throws ClassCastException
                // here, after the job has already been launched.
                val view = (host.target as ViewTarget<*>).view
                // The request manager is fetched for the view through coil.util.-Utils; the
                // non-null assertion throws if hiddenCall returns null.
                val tracker = hiddenCall(Class.forName("coil.util.-Utils"), null, "getRequestManager", view)!!
                // The job is handed to the manager's getDisposable, looked up on the manager's
                // runtime class.
                hiddenCall(tracker.javaClass, tracker, "getDisposable", job)
                // This is the only branch whose result is not Unit; if the job failed, await
                // rethrows its exception.
                return job.await()
            }
        }
        // Every branch except the image branch ends here, so their result is Unit.
        return Unit
    }
}

/**
 * Fully qualified names of library lambda classes built by LibraryMembers.make; each must declare
 * exactly one constructor that accepts the arguments passed at its call site.
 */
private const val RESTARTABLE_COLLECTOR = "androidx.compose.foundation.gestures.AnchoredDraggableKt\$restartable\$2\$1"
private const val FAB_ELEVATION_COLLECTOR = "androidx.compose.material3.FloatingActionButtonElevation\$animateElevation\$2\$1\$1"
private const val TOOLTIP_RESET_BLOCK = "androidx.compose.material3.internal.BasicTooltipKt\$handleGestures\$1\$1\$1\$3\$1"
private const val IMAGE_EXECUTE_BLOCK = "coil.RealImageLoader\$execute\$2\$job\$1"
/**
 * Used as a prefix: branch 8 appends $1 or $2 to pick one of two classes.
 */
private const val COLLECT_AS_STATE = "androidx.compose.runtime.SnapshotStateKt__SnapshotFlowKt\$collectAsState\$1\$1"

/** The libraries' private fields and lambda classes that R8 inlined into these kinds, reached by name. */
private object LibraryMembers {
    /**
     * getDeclaredField looks only at fields declared by the owner's runtime class, not its
     * superclasses, and throws NoSuchFieldException when the name is absent.
     */
    fun read(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(owner)

    /**
     * single throws unless the class declares exactly one constructor; newInstance throws if the
     * arguments do not fit its parameters, and an unknown name makes Class.forName throw
     * ClassNotFoundException.
     */
    fun make(className: String, vararg args: Any?): Any =
        Class.forName(className).declaredConstructors.single().also { it.isAccessible = true }.newInstance(*args)
}
