package app.ui.callbacks

import android.content.res.Configuration
import android.content.res.Resources
import android.os.CancellationSignal
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import androidx.compose.ui.node.LayoutNode
import app.callbacks.CallbackKey
import app.dispatch.FailureMessage
import app.dispatch.Visitor
import app.ui.compose.ScopeCallback
import canvas.CanvasRestore
import collection.ElementList
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import containers.SelfCollection
import containers.SelfMap
import androidx.compose.ui.graphics.CanvasHolder
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.Color
import graphics.ColorPalette
import graphics.DrawState
import graphics.LayerState
import androidx.compose.ui.input.pointer.PointerEvent
import io.sentry.SentryLevel
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.capture.e_2
import jobs.Cancellable
import layer.DrawPass
import lookup.Lookup
import material.ColorComponents
import material.StateBox
import modifier.DelegateNode
import platform.LayerHolder
import platform.ListOwner
import platform.OnceGuard
import platform.Renderer
import platform.ReplayTask
import platform.ScopeOwner
import providers.FloatProvider
import ranges.IntRange2
import registry.Registration
import requests.Request
import androidx.compose.runtime.MutableState
import runtime.StateHolder2
import semantics.ChartSpec
import semantics.ConsentFlags
import semantics.Entry
import semantics.Settings
import signals.Signal
import storage.Transfer
import tasks.ReplayRunnable
import text.IndexLookup
import text.StringUtils
import androidx.compose.ui.layout.MeasureScope
import work.ResultFuture
import wrappers.ContextWrapper
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

// Several single-argument callbacks merged into one class: [caseIndex] selects the body,
// [context] is the value the callback captured.
class SwitchLambda(val caseIndex: Int, val context: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val holder = context as LoadingItem
                val callbacks = p1 as LinesOwner
                // Lines are recorded only when isEmpty() is true; otherwise this callback does
                // nothing.
                if (callbacks.isEmpty()) {
                    // The refresh runs before items are read, so a dirty state is not recorded as
                    // it stands.
                    if (callbacks.state().dirty) {
                        callbacks.refresh()
                    }
                    for (entry in callbacks.state().items.entries) {
                        LoadingItem.record(holder, entry.key as CallbackKey, (entry.value as Number).toInt(), callbacks.owner())
                    }
                    var ancestor = callbacks.owner().k0
                    // This walks up the chain through k0 until it reaches the holder's own owner.
                    // The holder's owner must be on that chain; if the chain ends first, the `!!`
                    // below throws.
                    while (true) {
                        val ancestorOwner = ancestor!!
                        if (ancestorOwner == (holder.owner as LinesOwner).owner()) {
                            break
                        }
                        for (key in holder.linesOf(ancestorOwner).keys) {
                            LoadingItem.record(holder, key as CallbackKey, holder.positionOf(ancestorOwner, key), ancestorOwner)
                        }
                        ancestor = ancestorOwner.k0
                    }
                }
            }
            1 -> {
                (context as ElementList).add(p1 as PointerEvent)
                return true
            }
            2 -> (context as LayoutNode).e0(p1 as MeasureScope)
            3 -> return (context as Lookup).resolve((p1 as Entry).key)
            4 -> return Renderer.render(p1 as Entry, context as Resources)
            // The incoming Configuration is copied, so later changes to the caller's object do not
            // alter the stored state.
            5 -> (context as MutableState).setValue(Configuration(p1 as Configuration))
            6 -> return ScopeCallback(4, context as ScopeOwner)
            7 -> {
                // compareAndSet lets only the first call that finds the flag false emit. Every
                // later call, from any thread, skips the signal while the shared OnceGuard.flag
                // stays true.
                if (OnceGuard.flag.compareAndSet(false, true)) {
                    (context as Signal).emit(Unit)
                }
            }

            8 -> {
                p1 as DrawContext
                val holder = context as LayerHolder
                val state = p1.canvasHolder().canvasState()
                holder.onDraw?.invoke(state, p1.canvasHolder().pass as DrawPass)
            }

            9 -> {
                val token = p1 as Registration
                // The handle is released once and then nulled, so a repeated call for the same
                // token does not release it again.
                token.handle?.let {
                    token.release(it)
                    token.handle = null
                }
                val list = (context as ListOwner).list
                val entries = list.items
                // Only the first matching entry is removed; duplicates of the token stay in the
                // list.
                for (index in 0 until list.count) {
                    if (entries[index] == token) {
                        list.removeAt(index)
                        break
                    }
                }
                // onEmpty runs whenever the list is empty after this call, even if the token was
                // not found.
                if (list.count == 0) {
                    (context as ListOwner).onEmpty.invoke()
                }
            }

            10 -> return (context as IndexLookup).lookup((p1 as Number).toInt())
            11 -> return StringUtils.slice(context as CharSequence, p1 as IntRange2)
            12 -> return p1 == context
            13 -> {
                val color = p1 as ColorComponents
                // Inputs are clamped before converting from Oklab into the captured color space.
                // For example, lightness 1.3 becomes 1 and componentA -0.8 becomes -0.5.
                return ColorPalette(
                    ColorPalette.fromColor(
                        Color(
                            color.lightness.coerceAtLeast(0f).coerceAtMost(1f),
                            color.componentA.coerceAtLeast(-0.5f).coerceAtMost(0.5f),
                            color.componentB.coerceAtLeast(-0.5f).coerceAtMost(0.5f),
                            color.alpha.coerceAtLeast(0f).coerceAtMost(1f),
                            ColorSpaces.Oklab
                        ), context as ColorSpace
                    )
                )
            }

            14 -> return p1 != (context as StateBox).state.value
            15 -> (p1 as DrawState).setAlpha(((context as StateHolder2).value as Number).toFloat())
            16 -> {
                val node = p1 as DelegateNode
                // A detached node's subtree is skipped. Otherwise the pending child is visited
                // with a fresh visitor of the same case and traversed only if that visit returns
                // ContinueTraversal.
                return if (!node.host.isAttached) ActionMapper.SkipSubtreeAndContinueTraversal else {
                    node.pendingChild?.let {
                        val visitor = SwitchLambda(16, context as Visitor)
                        if (visitor.invoke(it) == ActionMapper.ContinueTraversal) {
                            SourceType.traverse(it, visitor)
                        }
                    }
                    // The pending child and data are cleared after the visit, so each is handled
                    // at most once.
                    node.pendingChild = null
                    node.pendingData = null
                    ActionMapper.ContinueTraversal
                }
            }

            17 -> {
                (p1 as DrawState).setShadowElevation(
                    (p1.density * (context as ShadowGraphicsLayerElement).U)
                )
                p1.setShape((context as ShadowGraphicsLayerElement).V)
                p1.setClip((context as ShadowGraphicsLayerElement).W)
                p1.setAmbientShadowColor((context as ShadowGraphicsLayerElement).X)
                p1.setSpotShadowColor((context as ShadowGraphicsLayerElement).Y)
            }

            // The identity check stops a collection that contains itself from recursing forever in
            // toString.
            18 -> return (if (p1 === (context as SelfCollection)) "(this Collection)" else p1.toString())
            19 -> return StringBuilder()
                .append(if ((p1 as Map.Entry<*, *>).key === context as SelfMap) "(this Map)" else p1.key.toString())
                .append('=')
                .append(if (p1.value === context as SelfMap) "(this Map)" else p1.value.toString())
                .toString()

            20 -> {
                p1 as Date
                val value = context as ReplayIntegration
                val current = value.h0
                if (current != null) {
                    (current as e_2).l((current as e_2).j() + 1)
                }
                val active = value.h0
                if (active != null) {
                    (active as e_2).n(p1)
                }
                val capture = value.h0
                if (capture != null) {
                    val strategyHolder = (capture as e_2).p
                    val latestFlag = true
                    // The task is built only when the previous value differed from true, so calls
                    // after the first change do nothing.
                    val previousFlag = strategyHolder.a.getAndSet(latestFlag)
                    if (previousFlag != latestFlag) {
                        val pendingTask = ReplayTask(
                            3, previousFlag, latestFlag, strategyHolder.c
                        )
                        val dispatcher = strategyHolder.b
                        val options = dispatcher.a
                        // Off the main thread the task runs inline; on it, it goes to the executor.
                        if (options.threadChecker.isMainThread) {
                            dispatcher.e.submit(
                                io.sentry.android.replay.util.e_2(
                                    ReplayRunnable(
                                        14, pendingTask
                                    ), "CaptureStrategy.runInBackground"
                                )
                            )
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

            // A null argument leaves the signal uncancelled.
            21 -> if (p1 != null) {
                (context as CancellationSignal).cancel()
            }

            22 -> (context as Transfer).failed = true
            23 -> {
                (p1 as DrawState).setScaleX((context as LayerState).scaleX)
                p1.setScaleY((context as LayerState).scaleY)
                p1.setAlpha((context as LayerState).alpha)
                // translationX is always reset to 0 and clipMode always forced to 0, whatever the
                // captured state holds.
                p1.setTranslationX(0f)
                p1.setShadowElevation((context as LayerState).shadowElevation)
                p1.setRotationZ((context as LayerState).rotationZ)
                val rotationY = (context as LayerState).rotationY
                // These fields are written directly, and each ORs its bit into dirtyFlags only
                // when the value actually changes.
                if (p1.rotationY != rotationY) {
                    p1.dirtyFlags = p1.dirtyFlags or 0x800
                    p1.rotationY = rotationY
                }
                p1.setCameraDistance((context as LayerState).cameraDistance)
                p1.setShape((context as LayerState).shape)
                p1.setClip((context as LayerState).clip)
                p1.setAmbientShadowColor((context as LayerState).ambientShadowColor)
                p1.setSpotShadowColor((context as LayerState).spotShadowColor)
                if (p1.clipMode != 0) {
                    p1.dirtyFlags = p1.dirtyFlags or 0x8000
                    p1.clipMode = 0
                }
                val compositingStrategy = (context as LayerState).compositingStrategy
                if (p1.compositingStrategy != compositingStrategy) {
                    p1.dirtyFlags = p1.dirtyFlags or 0x80000
                    p1.compositingStrategy = compositingStrategy
                }
            }

            24 -> ConsentFlags.apply(
                p1 as ChartSpec, (context as Settings).flags
            )

            25 -> {
                (p1 as MutableList<Any>).add(
                    (context as FloatProvider).invoke() as Float
                )
                return true
            }

            26 -> {
                val error = p1 as Throwable?
                val resultFuture = context as ResultFuture
                if (error == null) {
                    // A null error means success, and the future must already be done; otherwise
                    // require throws IllegalArgumentException.
                    require(resultFuture.future.isDone)
                } else if (error is CancellationException) {
                    resultFuture.future.cancel(true)
                } else {
                    // One level of wrapping is removed: a wrapper whose cause is an IOException
                    // sets the IOException. An exception with no cause is set as is.
                    resultFuture.future.setException(error.cause ?: error)
                }
            }

            27 -> {
                p1 as DrawContext
                val pass = context as DrawPass
                val clip = pass.clipPath
                // Clipping needs all three conditions; otherwise the pass draws unclipped.
                if (pass.shouldClip && pass.clipValid && clip != null) {
                    val holder = p1.canvasHolder()
                    val saved = holder.snapshot()
                    holder.canvasState().save()
                    // The restore sits in finally so the clip cannot leak into later drawing even
                    // if the draw throws.
                    try {
                        ((holder.transform as ContextWrapper).owner as CanvasHolder).canvasState().clipWith(clip)
                        pass.draw(p1)
                    } finally {
                        CanvasRestore.restore(holder, saved)
                    }
                } else {
                    pass.draw(p1)
                }
            }

            28 -> ((context as FailureMessage).job as Cancellable).cancel(null)
            else -> (context as Request).delegate.complete(null, false)
        }
        // Cases without their own return yield Unit.
        return Unit
    }
}
