/*
 * Runs many small one-argument callbacks through a single class: invoke switches on caseIndex and
 * casts context and the argument to the types that case needs. Several cases use hiddenField,
 * setHiddenField and hiddenCall to read, write and call private members of Compose and
 * replay-capture classes by name, so they depend on those members keeping their names and types.
 * Cases that produce a value return it at once; the rest fall through to the final return of Unit.
 * If caseIndex does not match the context, the first cast throws ClassCastException, and any index
 * above 28 takes the else branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui.callbacks

import android.content.res.Configuration
import android.content.res.Resources
import android.os.CancellationSignal
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropNode
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.node.AlignmentLines
import androidx.compose.ui.node.AlignmentLinesOwner
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.traverseDescendants
import androidx.compose.ui.platform.GlobalSnapshotManager
import androidx.compose.ui.unit.Density
import androidx.compose.ui.node.LayoutNode
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.setHiddenField
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.input.pointer.PointerEvent
import io.sentry.SentryLevel
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.capture.CaptureStrategy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

// Several single-argument callbacks merged into one class: [caseIndex] selects the body,
// [context] is the value the callback captured.
class SwitchLambda(val caseIndex: Int, val context: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Each call is stateless apart from what context holds, so one instance can be invoked many
     * times. Cases 1 and 25 return true after appending to a list instead of returning Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // AlignmentLines.recalculate's child lambda (compose ui 1.9.4).
                val holder = context as AlignmentLines
                // The argument is the child being visited, and holder is the parent's
                // AlignmentLines that gathers lines from each child.
                val callbacks = p1 as AlignmentLinesOwner
                // Lines are recorded only when the child is placed; otherwise this callback does
                // nothing.
                if (callbacks.isPlaced) {
                    if (callbacks.alignmentLines.dirty) {
                        // A dirty child is laid out first, so its alignmentLineMap holds current
                        // positions before they are copied.
                        callbacks.layoutChildren()
                    }
                    // Each line the child reported is recorded against the child's
                    // innerCoordinator, the coordinator in which that position was measured.
                    for (entry in (hiddenField(callbacks.alignmentLines, "alignmentLineMap") as Map<AlignmentLine, Int>).entries) {
                        recordLine(holder, entry.key, entry.value, callbacks.innerCoordinator)
                    }
                    var ancestor = callbacks.innerCoordinator.wrappedBy
                    // This walks up the chain through wrappedBy until it reaches the holder's own owner.
                    // The holder's owner must be on that chain; if the chain ends first, the `!!`
                    // below throws.
                    while (true) {
                        val ancestorOwner = ancestor!!
                        if (ancestorOwner == holder.alignmentLinesOwner.innerCoordinator) {
                            break
                        }
                        // Each coordinator between the child and the holder's owner can add lines
                        // of its own: getAlignmentLinesMap supplies the keys, and getPositionFor
                        // gives each key's position in that coordinator.
                        val lines = hiddenCall(AlignmentLines::class.java, holder, "getAlignmentLinesMap", ancestorOwner) as Map<AlignmentLine, Int>
                        for (key in lines.keys) {
                            recordLine(
                                holder, key,
                                hiddenCall(AlignmentLines::class.java, holder, "getPositionFor", ancestorOwner, key) as Int,
                                ancestorOwner
                            )
                        }
                        // Steps outward one wrapper at a time, so each intermediate coordinator is
                        // visited exactly once.
                        ancestor = ancestorOwner.wrappedBy
                    }
                }
            }
            // Appends every incoming pointer event to the captured list and returns true, so no
            // event is dropped.
            1 -> {
                (context as MutableList<PointerEvent>).add(p1 as PointerEvent)
                return true
            }
            // AndroidViewHolder's density change handed to its layout node.
            2 -> (context as LayoutNode).density = p1 as Density
            3 -> return (context as Lookup).resolve((p1 as Entry).key)
            4 -> return Renderer.render(p1 as Entry, context as Resources)
            // Stores a fresh copy instead of p1 itself, so the state never shares the
            // Configuration instance its caller passed in.
            5 -> (context as MutableState<Configuration>).value = Configuration(p1 as Configuration)
            // Nothing runs here; the case only builds and returns a new ScopeCallback from the
            // fixed kind 4 and the captured owner.
            6 -> return ScopeCallback(4, context as ScopeOwner)
            // The flag is the AtomicBoolean read by name from GlobalSnapshotManager, and this case
            // never clears it. trySend does not suspend, so if the channel cannot take the
            // element, the signal is lost while the flag stays set.
            7 -> {
                // compareAndSet lets only the first call that finds the flag false emit. Every
                // later call, from any thread, skips the signal while the shared OnceGuard.flag
                // stays true. (GlobalSnapshotManager's global write observer.)
                if ((hiddenField(GlobalSnapshotManager, "sent") as java.util.concurrent.atomic.AtomicBoolean).compareAndSet(false, true)) {
                    (context as Channel<Unit>).trySend(Unit)
                }
            }

            8 -> {
                // GraphicsLayerOwnerLayer's record lambda.
                p1 as DrawScope
                val holder = context as androidx.compose.ui.platform.GraphicsLayerOwnerLayer
                // The canvas and the graphics layer both come from the same draw context, so the
                // stored drawBlock paints into whatever this DrawScope targets right now. A null
                // drawBlock draws nothing.
                val state = p1.drawContext.canvas
                (hiddenField(holder, "drawBlock") as ((Canvas, GraphicsLayer?) -> Unit)?)?.invoke(state, p1.drawContext.graphicsLayer)
            }

            // The handle is released at most once, because it is set to null right after release.
            // A second call with the same token skips the release.
            9 -> {
                val token = p1 as Registration
                token.handle?.let {
                    token.release(it)
                    token.handle = null
                }
                val list = (context as ListOwner).list
                val entries = list
                // Only the first element equal to the token is removed. Breaking right after
                // removeAt keeps the loop from indexing past the shortened list.
                for (index in 0 until list.size) {
                    if (entries[index] == token) {
                        list.removeAt(index)
                        break
                    }
                }
                // onEmpty also runs when the token was never in the list, as long as the list is
                // empty, so calling this on an empty list still fires it.
                if (list.size == 0) {
                    (context as ListOwner).onEmpty.invoke()
                }
            }

            // Casting to Number accepts Int, Long or Double arguments. toInt truncates, so 2.9
            // looks up index 2.
            10 -> return (context as IndexLookup).lookup((p1 as Number).toInt())
            // kotlin.text's splitToSequence: each range cut out of the text.
            11 -> return (context as CharSequence).substring(p1 as IntRange)
            // Equality uses p1's equals, so a null p1 with a null context gives true.
            12 -> return p1 == context
            // Each component is clamped before the color is built, so an overshooting animation
            // value such as L = 1.2 or a = -0.7 becomes 1.0 and -0.5. The clamped Oklab color is
            // then converted into the captured color space.
            13 -> {
                // animation's ColorVectorConverter, from the vector (alpha, L, a, b).
                val color = p1 as AnimationVector4D
                return Color(
                    color.v2.coerceAtLeast(0f).coerceAtMost(1f),
                    color.v3.coerceAtLeast(-0.5f).coerceAtMost(0.5f),
                    color.v4.coerceAtLeast(-0.5f).coerceAtMost(0.5f),
                    color.v1.coerceAtLeast(0f).coerceAtMost(1f),
                    ColorSpaces.Oklab
                ).convert(context as ColorSpace)
            }

            // Returns true only when p1 differs from the state value the box holds at the moment
            // of the call.
            14 -> return p1 != (context as StateBox).state.value
            // The state's value must be a Number or the cast throws. It is converted to Float, so
            // an Int 1 gives alpha 1.0.
            15 -> (p1 as GraphicsLayerScope).alpha = ((context as State<*>).value as Number).toFloat()
            16 -> {
                // DragAndDropNode.onEnded's traversal; context is the DragAndDropEvent.
                val node = p1 as DragAndDropNode
                // Detached nodes are skipped together with their whole subtree. For an attached
                // node, a target that is itself a DragAndDropNode gets this same case applied with
                // the same event, and its descendants are walked only when that call returns
                // ContinueTraversal.
                return if (!node.node.isAttached) TraversableNode.Companion.TraverseDescendantsAction.SkipSubtreeAndContinueTraversal else {
                    (hiddenField(node, "thisDragAndDropTarget") as DragAndDropTarget?)?.let {
                        if (it is DragAndDropNode) {
                            val visitor = SwitchLambda(16, context as DragAndDropEvent)
                            if (visitor.invoke(it) == TraversableNode.Companion.TraverseDescendantsAction.ContinueTraversal) {
                                it.traverseDescendants(visitor as (DragAndDropNode) -> TraversableNode.Companion.TraverseDescendantsAction)
                            }
                        } else {
                            // Reading: 1.9.4 keeps the user's target here, not a node; it ends directly.
                            it.onEnded(context as DragAndDropEvent)
                        }
                    }
                    // Both references are cleared whatever the target was, so a later end event
                    // finds nothing left to notify on this node.
                    setHiddenField(node, "thisDragAndDropTarget", null)
                    setHiddenField(node, "lastChildDragAndDropModifierNode", null)
                    TraversableNode.Companion.TraverseDescendantsAction.ContinueTraversal
                }
            }

            // Elevation is held in dp, and multiplying by the scope's density gives pixels. For
            // example, 4.dp at density 2.5 becomes a shadowElevation of 10.
            17 -> {
                (p1 as GraphicsLayerScope).shadowElevation =
                    (p1.density * (context as ShadowGraphicsLayerElement).elevation.value)
                p1.shape = context.shape
                p1.clip = context.clip
                p1.ambientShadowColor = context.ambientColor
                p1.spotShadowColor = context.spotColor
            }

            // The identity check stops a collection that contains itself from recursing into its
            // own toString. Only that exact instance prints the placeholder.
            18 -> return (if (p1 === (context as AbstractCollection<*>)) "(this Collection)" else p1.toString())
            // Key and value are checked separately. For example, an entry whose key is k and whose
            // value is the map itself renders as "k=(this Map)".
            19 -> return StringBuilder()
                .append(if ((p1 as Map.Entry<*, *>).key === context as AbstractMap<*, *>) "(this Map)" else p1.key.toString())
                .append('=')
                .append(if (p1.value === context as AbstractMap<*, *>) "(this Map)" else p1.value.toString())
                .toString()

            20 -> {
                // ReplayIntegration.captureReplay's callback: the next segment starts at the date.
                p1 as Date
                // captureStrategy is read by name before each step and checked for null each time,
                // so a missing strategy just skips that step. The segment number rises by one
                // before the timestamp is set, for example from 3 to 4.
                val value = context as ReplayIntegration
                val current = hiddenField(value, "captureStrategy") as CaptureStrategy?
                if (current != null) {
                    current.currentSegment = current.currentSegment + 1
                }
                val active = hiddenField(value, "captureStrategy") as CaptureStrategy?
                if (active != null) {
                    active.segmentTimestamp = p1
                }
                val capture = hiddenField(value, "captureStrategy") as CaptureStrategy?
                if (capture != null) {
                    val strategyHolder = replayFlagOf(capture)
                    val latestFlag = true
                    // The task is built only when the previous value differed from true, so calls
                    // after the first change do nothing. (Sentry 8.12's strategy keeps no such flag:
                    // replayFlagOf is null there.)
                    if (strategyHolder != null) {
                        // getAndSet swaps in true atomically, so among racing callers only one
                        // sees the old false value and builds the change task.
                        val previousFlag = strategyHolder.value.getAndSet(latestFlag)
                        if (previousFlag != latestFlag) {
                            val pendingTask = { strategyHolder.onChange(strategyHolder.name, previousFlag, latestFlag) }
                            val options = strategyHolder.options
                            // Off the main thread the task runs inline; on it, it goes to the executor.
                            if (options.threadChecker.isMainThread) {
                                // On both paths, a failure inside the task is logged at ERROR and
                                // never rethrown to the caller.
                                strategyHolder.executor.submit {
                                    try {
                                        pendingTask.invoke()
                                    } catch (exception: Throwable) {
                                        options.logger.log(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", exception)
                                    }
                                }
                            } else {
                                try {
                                    pendingTask.invoke()
                                } catch (exception: Throwable) {
                                    options.logger.log(
                                        SentryLevel.ERROR,
                                        "Failed to execute task CaptureStrategy.runInBackground",
                                        exception
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Any non-null argument cancels the signal, while null leaves it untouched.
            21 -> if (p1 != null) {
                (context as CancellationSignal).cancel()
            }

            // The argument is ignored; every call marks the transfer as failed.
            22 -> (context as Transfer).failed = true
            23 -> {
                (p1 as GraphicsLayerScope).scaleX = (context as LayerState).scaleX
                p1.scaleY = (context as LayerState).scaleY
                p1.alpha = (context as LayerState).alpha
                // translationX is always reset to 0 and the compositing strategy first forced to
                // Auto, whatever the captured state holds.
                p1.translationX = 0f
                p1.shadowElevation = (context as LayerState).shadowElevation
                p1.rotationZ = (context as LayerState).rotationZ
                val rotationY = (context as LayerState).rotationY
                // The scope's setters OR each field's bit into its mutated fields only when the
                // value actually changes.
                p1.rotationY = rotationY
                p1.cameraDistance = (context as LayerState).cameraDistance
                p1.shape = (context as LayerState).shape
                p1.clip = (context as LayerState).clip
                p1.ambientShadowColor = (context as LayerState).ambientShadowColor
                p1.spotShadowColor = (context as LayerState).spotShadowColor
                p1.compositingStrategy = CompositingStrategy.Auto
                val compositingStrategy = (context as LayerState).compositingStrategy
                p1.compositingStrategy = compositingStrategy
            }

            // The chart spec and the captured flags go to ConsentFlags.apply. Its result is
            // discarded, and this case returns Unit.
            24 -> ConsentFlags.apply(
                p1 as ChartSpec, (context as Settings).flags
            )

            // The supplier's result must already be a Float or the cast throws. A supplier
            // returning an Int 1 fails instead of adding 1.0.
            25 -> {
                (p1 as MutableList<Any>).add(
                    (context as () -> Any?).invoke() as Float
                )
                return true
            }

            26 -> {
                val error = p1 as Throwable?
                // work's JobListenableFuture: the job's end into its settable future.
                val resultFuture = context as ResultFuture
                // A null error means normal completion, and the future must already be done by
                // then or require throws IllegalArgumentException. Cancellation cancels the future
                // with interruption. Any other error is stored as its cause when one exists, so a
                // wrapper around an IOException stores the IOException.
                if (error == null) {
                    require(resultFuture.future.isDone)
                } else if (error is CancellationException) {
                    resultFuture.future.cancel(true)
                } else {
                    resultFuture.future.setException(error.cause ?: error)
                }
            }

            27 -> {
                // GraphicsLayer's clipDrawBlock (ui-graphics 1.9.4).
                p1 as DrawScope
                val pass = context as GraphicsLayer
                val clip = hiddenField(pass, "outlinePath") as Path?
                val draw = hiddenField(pass, "drawBlock") as (DrawScope) -> Unit
                // The path clip is applied only when path clipping is enabled, clip is on and an
                // outline path exists. In every other case the block draws unclipped.
                if ((hiddenField(pass, "usePathForClip") as Boolean) && (hiddenField(pass, "clip") as Boolean) && clip != null) {
                    val holder = p1.drawContext
                    val saved = holder.size
                    holder.canvas.save()
                    // The restore and the size reset sit in finally, so a draw block that throws
                    // still leaves the canvas save count balanced and the context size as it was.
                    try {
                        holder.transform.clipPath(clip)
                        draw(p1)
                    } finally {
                        holder.canvas.restore()
                        holder.size = saved
                    }
                } else {
                    draw(p1)
                }
            }

            // Cancels the captured job with no cause. The cast throws if job holds anything other
            // than a Job.
            28 -> ((context as JobOwner).job as Job).cancel(null)
            else -> (context as Request).delegate.complete(null, false)
        }
        // Every case that does not return early ends here, including the else branch, which
        // completes the request's delegate with null and false.
        return Unit
    }
}

/** AlignmentLines' private addAlignmentLine, which the recalculate lambda (kind 0) calls. */
private fun recordLine(lines: AlignmentLines, line: AlignmentLine, position: Int, coordinator: NodeCoordinator) {
    // hiddenCall looks up the method by name on AlignmentLines and passes line, position and
    // coordinator as given. Whatever the method returns is discarded.
    hiddenCall(AlignmentLines::class.java, lines, "addAlignmentLine", line, position, coordinator)
}
