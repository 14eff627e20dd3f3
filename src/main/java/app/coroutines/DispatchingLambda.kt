package app.coroutines

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.Lifecycle
import app.animation.AnimatableFloat
import app.cleanup.ComposeModifierCallback
import app.collections.IdentitySet
import app.collections.LruStore
import app.collections.ScatterStore
import app.compat.ListenerAdapters
import androidx.compose.material3.ButtonDefaults
import app.drawing.ContentScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import app.editing.HeaderContent
import app.effects.Dismissible
import app.effects.DisposeAction
import androidx.compose.ui.text.font.AsyncFontListLoader
import app.fonts.AsyncFontLoadResult
import app.fonts.CachedTypeface
import androidx.compose.ui.text.font.DefaultFontFamily
import app.fonts.FontEntry
import app.fonts.FontFamilyHolder
import app.fonts.FontLoadResult
import app.fonts.FontLoader
import app.fonts.FontResolver
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import app.fonts.TypefaceCacheKey
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import app.geometry.ColorHolder
import app.geometry.TimeUtils
import androidx.compose.ui.graphics.CanvasHolder
import app.graphics.ColorPalette
import app.graphics.DrawPath
import app.graphics.GraphicsFunctions
import app.graphics.ProgressBar
import app.graphics.Sink
import app.graphics.SolidBrush
import app.grid.SpanLayoutProvider
import app.insets.InsetsUnion
import app.insets.InsetsValue
import app.interaction.InteractionTracker
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.LazyListScope
import audio.ComponentBuilder
import app.modifiers.DrawCallback
import app.nodes.DensityScope
import androidx.compose.ui.layout.Placeable.PlacementScope
import app.callbacks.MeasureResultHolder
import app.platform.AccessibilityCompat
import app.emoji.EmojiFontInitializer
import app.platform.InsetsHolder
import app.pointer.Event
import androidx.compose.ui.text.font.TypefaceRequestCache
import app.runtime.ComposeScope
import app.runtime.CompositionRunner
import app.runtime.FloatStateHolder
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import app.runtime.RecomposerState
import app.runtime.ValueState
import app.saveable.LazyListLoader
import app.semantics.ChartSpec
import app.semantics.SemanticsSetters
import app.media2.FlaggedAction
import app.shared.FontLoadJob
import app.shared.LinkStyleUpdate
import app.media2.QueueActionLambda
import app.shared.StudioQueueAction
import app.dispatch2.SaveableProvider
import app.dispatch2.SaveableRegistry
import app.support.HttpResponse
import app.support.SizeMath
import app.support.TypefaceSynthesizer
import app.sync.SyncLock
import app.tasks.LibrarySegment
import app.textlayout.LayoutResult
import app.textlayout.StyleSpan
import app.textlayout.TextSpanStyle
import androidx.compose.ui.text.TextStyle
import app.textlinks.ApprovalHolder
import app.textlinks.ArrayHolder
import app.textlinks.LinkStateHolder
import app.textlinks.PathClipShape
import app.textlinks.StyleScope
import androidx.compose.foundation.text.TextLinkScope
import app.tokens.GaugeTokens
import app.units.ConstraintSet
import app.units.PackedOffset
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * One function object whose behaviour is chosen by kind. first and second hold the captured values
 * and p is the call argument. Each kind casts these to its own types, so a mismatched pair throws
 * ClassCastException when called. Kinds outside 0..24 fall through to placing two lists.
 */
class DispatchingLambda : (Any?) -> Any? {

    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    constructor(kind: Int, unused: Any?, first: Any?, second: Any?) {
        this.kind = kind; this.first = first; this.second = second
    }
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind; this.first = first; this.second = second
    }
    /**
     * Always kind 0. Only action and target are kept; flag and the three texts are ignored.
     */
    constructor(flag: Boolean, firstText: String, secondText: String, thirdText: String, action: FlaggedAction, target: Dismissible) {
        this.kind = 0; this.first = action; this.second = target
    }

    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY", "USELESS_CAST")
    override fun invoke(p: Any?): Any? {
        if (kind == 0) {
            val action = first as FlaggedAction
            val target = second as Dismissible
            val receiver = p as ChartSpec
            // Marks the node with role 6 and a click action built from action and target.
            SemanticsSetters.setRole(receiver, 6)
            SemanticsSetters.setClickAction(receiver, StudioQueueAction(action, target))
            return Unit
        }
        if (kind == 1) run {
            val view = first as View
            val callback = second as () -> Any?
            val scope = p as ComposeScope
            val viewCallback = ViewCallback(view, callback)
            return ComposeModifierCallback(18, viewCallback)
        }
        if (kind == 2) run {
            val path = first as DrawPath
            val holder = second as LazyHolder
            val scope = (p as ContentScope) as DensityScope
            scope.drawContent()
            val animatedColor = holder.animatedColor
            // animatedColor must be set before drawing; a null value throws. The path is drawn
            // after the content, so it lies over it.
            val color = (animatedColor!!.currentValue() as ColorPalette).value
            DrawContext.drawPathDefault(scope, path, SolidBrush(color), 0.0f, null, 60)
            return Unit
        }
        if (kind == 3) run {
            val host = first as OffsetHost
            val scale = second as AnimatableFloat
            val layer = p as CanvasHolder
            val offset = (host.config.offset as FloatStateHolder).currentFloat()
            // Height is the low 32 bits of the packed size, read as float bits.
            val height = Float.fromBits((layer.size and 0xffffffffL).toInt())
            // Skips the update when offset or height is NaN or height is zero, because the origin
            // divides by height.
            if (!offset.isNaN() && !height.isNaN() && height != 0.0f) {
                val scaleValue = (scale.currentValue() as Number).toFloat()
                layer.updateScaleX(ScaleMath.scaleX(layer, scaleValue))
                layer.updateScaleY(ScaleMath.scaleY(layer, scaleValue))
                // The vertical origin is (offset + height) / height, as a fraction of the layer
                // height. Example: offset 20 and height 100 give 1.2, an origin 20 units below the
                // bottom edge.
                layer.updateTransformOrigin(GraphicsFunctions.transformOrigin(0.5f, (offset + height) / height))
            }
            return Unit
        }
        if (kind == 4) run {
            val holder = first as InsetsHolder
            val base = second as InsetsValue
            val added = p as InsetsValue
            // The holder receives the union of the captured base and the insets passed in.
            holder.insets.value = InsetsUnion(base, added)
            return Unit
        }
        if (kind == 5) run {
            val state = first as GaugeState
            val colors = second as GaugeColors
            val content = p as ContentScope
            val centerX = Float.fromBits((GaugeMath.center(state) shr 32).toInt())
            val scope = content as DensityScope
            val x = scope.toPx(centerX)
            val y = scope.toPx(Float.fromBits((GaugeMath.center(state) and 0xffffffffL).toInt()))
            // x and y packed as raw float bits into one long
            val center = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
            val halfRing = scope.toPx(GaugeTokens.ringSize) / 2.0f
            val indicatorSize = state.indicatorSize()
            val canvas = scope.canvasScope
            // The radius scales half the ring size by indicatorSize relative to baseSize. Example:
            // a ring of 48 gives a half of 24; a scaled indicator of 20 against a base of 40 gives
            // a radius of 12.
            val radius = halfRing * canvas.scale(indicatorSize) / canvas.scale(GaugeTokens.baseSize)
            val primary = colors.primary
            // Draw order matters. The base circle goes under the content; the primary circle, the
            // line, the centre dot and the secondary circle are painted over it in that order.
            DrawContext.drawCircleDefault(scope, ColorPalette.Base, radius, center, null, 0, 56)
            scope.drawContent()
            DrawContext.drawCircleDefault(scope, primary, radius, center, null, 11, 56)
            val lineWidth = scope.toPx(GaugeTokens.lineWidth)
            // The angle is in radians, as Math.cos and Math.sin expect. Example: radius 12 at
            // angle 0 gives an offset of (12, 0), and at π/2 gives (0, 12).
            val dx = radius * Math.cos((state.angle.currentValue() as Number).toFloat().toDouble()).toFloat()
            val dy = Math.sin((state.angle.currentValue() as Number).toFloat().toDouble()).toFloat() * radius
            val end = TimeUtils.plus(center, (dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 0xffffffffL))
            // The line starts at the centre of the draw size and ends at the packed centre plus
            // the angle offset.
            DrawContext.drawLineDefault(scope, primary, SizeMath.center(canvas.drawSize()), end, lineWidth, 0, 240)
            DrawContext.drawCircleDefault(scope, primary, scope.toPx(GaugeTokens.dotSize) / 2, SizeMath.center(canvas.drawSize()), null, 0, 120)
            DrawContext.drawCircleDefault(scope, colors.secondary, radius, center, null, 4, 56)
            return Unit
        }
        if (kind == 6) run {
            val listener = first as EmojiFontInitializer
            val manager = second as AccessibilityManager
            // Only ON_RESUME registers listeners; other events do nothing. Each state value is
            // read and stored before its listener is added, so the holder starts current even if
            // no change event arrives.
            if (p as Lifecycle.Event == Lifecycle.Event.ON_RESUME) {
                val enabled = manager.isEnabled
                listener.accessibilityEnabled.value = enabled
                manager.addAccessibilityStateChangeListener(listener)
                val touchListener = listener.touchExplorationListener
                if (touchListener != null) {
                    val touchExplorationEnabled = manager.isTouchExplorationEnabled
                    touchListener.enabled.value = touchExplorationEnabled
                    manager.addTouchExplorationStateChangeListener(touchListener)
                }
                // The services listener is registered only on API 33 and above, and only when
                // servicesListener is set.
                if (Build.VERSION.SDK_INT >= 33) {
                    val servicesListener = listener.servicesListener
                    if (servicesListener != null) {
                        val primaryEnabled = EmojiFontInitializer.readPrimaryServiceState(manager)
                        servicesListener.primaryEnabled.value = primaryEnabled
                        val secondaryEnabled = EmojiFontInitializer.readSecondaryServiceState(manager)
                        servicesListener.secondaryEnabled.value = secondaryEnabled
                        AccessibilityCompat.addServicesStateChangeListener(manager, ListenerAdapters.wrap(servicesListener))
                    }
                }
            }
            return Unit
        }
        if (kind == 7) run {
            val scope = first as CoroutineScope
            val handler = second as PointerHandler
            val event = p as Event
            // One coroutine is launched per event in the captured scope. This call returns without
            // waiting for it.
            scope.launch(block = LibrarySegment(event, handler, null, 11) as suspend CoroutineScope.() -> Unit)
            return Unit
        }
        if (kind == 8) run {
            val scaleState = first as ValueState
            val sizeState = second as MutableState
            val size = p as ColorHolder
            // Scales the packed size by the scale state. Example: 100 x 50 at scale 1.5 gives 150
            // x 75, packed with width in the high 32 bits.
            val floatValue = (scaleState.value as Number).toFloat()
            val width = Float.fromBits((size.packed shr 32).toInt()) * floatValue
            val height = Float.fromBits((size.packed and 0xffffffffL).toInt()) * floatValue
            // Writes only when width or height differs, so an unchanged size causes no state
            // write. A NaN component never compares equal, so it causes a write on every call.
            if (Float.fromBits(((sizeState.value as ColorHolder).packed shr 32).toInt()) != width
                || Float.fromBits(((sizeState.value as ColorHolder).packed and 0xffffffffL).toInt()) != height) {
                val packed = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                sizeState.value = ColorHolder(packed)
            }
            return Unit
        }
        if (kind == 9) run {
            val shape = first as ProgressBar
            val colorSource = second as ColorSource
            val cache = p as ButtonDefaults
            // The outline is built here from the cache's size and layout direction. The color is
            // read inside the kind 10 lambda each time it draws.
            val outline = shape.createOutline_Pq9zytI(cache.params.currentSize(), cache.params.layoutDirection, cache)
            val drawOutline = DispatchingLambda(10, outline, colorSource)
            return cache.drawBehind(DrawCallback(drawOutline, 4))
        }
        if (kind == 10) run {
            val outline = first as Sink
            val colorSource = second as ColorSource
            GraphicsFunctions.drawOutline(p as DrawContext, outline, colorSource.color())
            return Unit
        }
        if (kind == 11) run {
            val provider = first as SpanLayoutProvider
            val measure = second as ComponentBuilder
            val line = provider.lineConfiguration(p as Int)
            var itemIndex = line.firstItemIndex
            val spans = line.spans
            val size = spans.size
            val list = ArrayList<Any?>(size)
            val size1 = spans.size
            // startSlot accumulates spans, so each item's constraints begin where the previous
            // item's span ended. Example: spans [1, 2] starting at item 7 give (7, start 0, span
            // 1) and (8, start 1, span 2).
            var startSlot = 0
            for (index in 0 until size1) {
                val span = (spans[index] as GridItemSpan).packedValue.toInt()
                val lineIndex: Int = itemIndex
                val constraints = measure.childConstraints(startSlot, span)
                val constraintSet = ConstraintSet(constraints)
                list.add(Pair(lineIndex, constraintSet))
                itemIndex++
                startSlot += span
            }
            return list
        }
        if (kind == 12) run {
            val measure = first as ComponentBuilder
            val provider = second as LazyListScope
            val index = p as Int
            val spanProvider = measure.spanProvider as SpanLayoutProvider
            val slotsPerLine = spanProvider.slotsPerLine
            val span = spanProvider.spanOf(index)
            // An item measured by index always starts at slot 0.
            val constraints = measure.childConstraints(0, span)
            return provider.getAndMeasure(index, 0, span, provider.measureParams, constraints)
        }
        if (kind == 13) run {
            val composition = first as Recomposer
            val readSet = second as IdentitySet?
            composition.recordRead(p)
            if (readSet != null) readSet.add(p)
            return Unit
        }
        if (kind == 14) run {
            val runner = first as CompositionRunner
            var cause = second as Throwable?
            var other = p as Throwable?
            synchronized(runner.stateLock) {
                if (cause != null) {
                    if (other != null) {
                        // A CancellationException is never attached. Any other throwable is added
                        // to cause as suppressed. When cause is null, closeCause becomes null and
                        // p is dropped.
                        if (other is CancellationException) other = null
                        if (other != null) HttpResponse.addSuppressed(cause, other)
                    }
                } else {
                    cause = null
                }
                runner.closeCause = cause
                val state = runner.state
                state.compareAndUpdate(null, RecomposerState.ShutDown)
            }
            return Unit
        }
        if (kind == 15) run {
            val resolver = first as FontResolver
            val request = second as TypefaceRequest
            val onAsyncCompletion = p as (Any?) -> Any?
            val listResolver = resolver.fontListResolver
            val platformLoader = resolver.platformFontLoader
            val fallback = resolver.fallbackResolver
            val family = request.fontFamily
            val result: Any?
            if (family !is FontFamilyHolder) {
                result = null
            } else {
                var list: List<*> = family.fonts
                val weight = request.fontWeight
                val style = request.fontStyle
                val size = list.size
                var matched = ArrayList<Any?>(size)
                val size1 = list.size
                for (index in 0 until size1) {
                    val font = list[index]
                    // A font matches only on equal weight, and only while the requested style is
                    // 0.
                    if ((font as FontEntry).weight == weight && style == 0) {
                        matched.add(font)
                    }
                }
                // Reached when no font has the exact weight. The style filter keeps every font
                // when the requested style is 0 and none otherwise. An empty filter leaves the
                // full list in place.
                if (matched.isEmpty()) {
                    val size2 = list.size
                    val sameStyle = ArrayList<Any?>(size2)
                    val size3 = list.size
                    for (index in 0 until size3) {
                        val font = list[index]
                        font as FontEntry
                        if (style == 0) {
                            sameStyle.add(font)
                        }
                    }
                    if (!sameStyle.isEmpty()) {
                        list = sameStyle
                    }
                    // Weight fallback when no font has the exact weight. Each branch scans for the
                    // closest weight below the target and the closest at or above it, and stops
                    // early on an exact hit. The branches differ only in which side wins. The
                    // winning weight then selects every font of that weight, and the first of
                    // those is used.
                    val comparison = weight.compareWeight(FontWeight.Normal)
                    val target = weight.weight
                    // Below normal prefers the lighter side. Example: target 300 with fonts at 200
                    // and 400 picks 200. With only 400 and 500 present it picks 400.
                    if (comparison < 0) {
                        // Lighter than normal: exact weight, else closest lighter, else closest heavier
                        val size4 = list.size
                        var lighter: FontWeight? = null
                        var heavier: FontWeight? = null
                        for (index in 0 until size4) {
                            val candidate = (list[index] as FontEntry).weight
                            val candidateWeight = candidate.weight
                            if (candidateWeight.compareTo(target) < 0) {
                                if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                    lighter = candidate
                                }
                            } else {
                                if (candidateWeight.compareTo(target) <= 0) {
                                    lighter = candidate
                                    heavier = lighter
                                    break
                                }
                                if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                    heavier = candidate
                                }
                            }
                        }
                        if (lighter == null) {
                            lighter = heavier
                        }
                        val size5 = list.size
                        matched = ArrayList(size5)
                        val size6 = list.size
                        for (index in 0 until size6) {
                            val font = list[index]
                            if ((font as FontEntry).weight == lighter) {
                                matched.add(font)
                            }
                        }
                    } else {
                        val medium = FontWeight.Medium
                        // Above medium prefers the heavier side. Example: target 700 with fonts at
                        // 600 and 800 picks 800. With only 500 and 600 present it picks 600.
                        if (weight.compareWeight(medium) > 0) {
                            // Heavier than medium: exact weight, else closest heavier, else closest lighter
                            val size4 = list.size
                            var lighter: FontWeight? = null
                            var heavier: FontWeight? = null
                            for (index in 0 until size4) {
                                val candidate = (list[index] as FontEntry).weight
                                val candidateWeight = candidate.weight
                                if (candidateWeight.compareTo(target) < 0) {
                                    if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                        lighter = candidate
                                    }
                                } else {
                                    if (candidateWeight.compareTo(target) <= 0) {
                                        lighter = candidate
                                        heavier = lighter
                                        break
                                    }
                                    if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                        heavier = candidate
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier
                            }
                            val size5 = list.size
                            matched = ArrayList(size5)
                            val size6 = list.size
                            for (index in 0 until size6) {
                                val font = list[index]
                                if ((font as FontEntry).weight == lighter) {
                                    matched.add(font)
                                }
                            }
                        } else {
                            // Between normal and medium: weights up to medium first, then from medium up
                            val size4 = list.size
                            // Between normal and medium, only fonts at or below medium are
                            // considered here, and the closest one at or above the target wins.
                            // Example: target 400 with fonts at 300 and 500 picks 500.
                            var lighter: FontWeight? = null
                            var heavier: FontWeight? = null
                            for (index in 0 until size4) {
                                val candidate = (list[index] as FontEntry).weight
                                if (candidate.weight.compareTo(medium.weight) <= 0) {
                                    val candidateWeight = candidate.weight
                                    if (candidateWeight.compareTo(target) < 0) {
                                        if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                            lighter = candidate
                                        }
                                    } else {
                                        if (candidateWeight.compareTo(target) <= 0) {
                                            lighter = candidate
                                            heavier = lighter
                                            break
                                        }
                                        if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                            heavier = candidate
                                        }
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier
                            }
                            val size5 = list.size
                            matched = ArrayList(size5)
                            val size6 = list.size
                            for (index in 0 until size6) {
                                val font = list[index]
                                if ((font as FontEntry).weight == lighter) {
                                    matched.add(font)
                                }
                            }
                            // Reached only when no font at or below medium exists. The search
                            // repeats over fonts at or above medium, again preferring the heavier
                            // side. Example: target 400 with fonts at 600 and 700 picks 600.
                            if (matched.isEmpty()) {
                                val lowerBound = FontWeight.Medium
                                val size7 = list.size
                                var lowerMatch: FontWeight? = null
                                var upperMatch: FontWeight? = null
                                for (index in 0 until size7) {
                                    val candidate = (list[index] as FontEntry).weight
                                    if (lowerBound == null || candidate.weight.compareTo(lowerBound.weight) >= 0) {
                                        val candidateWeight = candidate.weight
                                        if (candidateWeight.compareTo(target) < 0) {
                                            if (lowerMatch == null || candidateWeight.compareTo(lowerMatch.weight) > 0) {
                                                lowerMatch = candidate
                                            }
                                        } else {
                                            if (candidateWeight.compareTo(target) <= 0) {
                                                lowerMatch = candidate
                                                upperMatch = lowerMatch
                                                break
                                            }
                                            if (upperMatch == null || candidateWeight.compareTo(upperMatch.weight) < 0) {
                                                upperMatch = candidate
                                            }
                                        }
                                    }
                                }
                                if (upperMatch != null) {
                                    lowerMatch = upperMatch
                                }
                                val size8 = list.size
                                matched = ArrayList(size8)
                                val size9 = list.size
                                for (index in 0 until size9) {
                                    val font = list[index]
                                    if ((font as FontEntry).weight == lowerMatch) {
                                        matched.add(font)
                                    }
                                }
                            }
                        }
                    }
                }
                val typefaceCache = listResolver.typefaceCache
                val pair = if (matched.size > 0) {
                    val font = matched[0] as FontEntry
                    // The lookup checks resultCache first, then permanentCache, under the cache
                    // lock.
                    val lock = typefaceCache.lock as SyncLock
                    val cached: CachedTypeface? = synchronized(lock) {
                        val key = TypefaceCacheKey(font)
                        var entry = (typefaceCache.resultCache as LruStore).get(key) as CachedTypeface?
                        if (entry == null) {
                            entry = (typefaceCache.permanentCache as ScatterStore).get(key) as CachedTypeface?
                        }
                        entry
                    }
                    val typeface: Any?
                    if (cached != null) {
                        typeface = cached.typeface
                    } else {
                        // The load runs outside the cache lock, so a slow load does not hold up
                        // other lookups. Two callers that miss the same key may both load it.
                        var loaded: Any?
                        try {
                            loaded = platformLoader.loadBlocking(font)
                        } catch (e: Exception) {
                            loaded = fallback.invoke(request)
                        }
                        val key = TypefaceCacheKey(font)
                        synchronized(typefaceCache.lock as SyncLock) {
                            // A null result is kept in permanentCache as an empty entry. Later
                            // lookups for this font find that entry, take its null typeface and go
                            // straight to the fallback without loading again.
                            if (loaded == null) {
                                (typefaceCache.permanentCache as ScatterStore).set(key, CachedTypeface(null))
                            } else {
                                (typefaceCache.resultCache as LruStore).put(key, CachedTypeface(loaded))
                            }
                        }
                        typeface = loaded
                    }
                    val resolved = if (typeface == null) fallback.invoke(request) else typeface
                    // Synthesis gets the chosen font together with the requested weight and style.
                    // After fallback matching these can differ from the font's own weight.
                    val synthesized = TypefaceSynthesizer.synthesize(request.fontSynthesis, resolved, font, request.fontWeight, request.fontStyle)
                    Pair<List<*>?, Any?>(null, synthesized)
                } else {
                    val resolved = fallback.invoke(request)
                    Pair<List<*>?, Any?>(null, resolved)
                }
                val pending = pair.first
                val initial = pair.second
                result = if (pending == null) {
                    FontLoadResult(initial, true)
                } else {
                    val asyncLoader = AsyncFontListLoader(pending, initial, request, listResolver.typefaceCache, onAsyncCompletion, platformLoader)
                    listResolver.scope.launch(start = CoroutineStart.UNDISPATCHED, block = FontLoadJob(asyncLoader, null, 25) as suspend CoroutineScope.() -> Unit)
                    AsyncFontLoadResult(asyncLoader)
                }
            }
            // For families outside the explicit-list path, a null or default family loads the
            // default typeface and a generic family loads by name. Any other family ends in
            // IllegalStateException.
            if (result == null) {
                val loader = resolver.platformResolver.loader as FontLoader
                val fontFamily = request.fontFamily
                val style = request.fontStyle
                val weight = request.fontWeight
                val loadResult: FontLoadResult? = if (fontFamily != null && fontFamily !is DefaultFontFamily) {
                    if (fontFamily !is GenericFontFamily) {
                        null
                    } else {
                        FontLoadResult(loader.loadNamed(fontFamily, weight, style), true)
                    }
                } else {
                    FontLoadResult(loader.loadDefault(weight, style), true)
                }
                if (loadResult == null) {
                    throw IllegalStateException("Could not load font")
                }
                return loadResult
            }
            return result
        }
        if (kind == 16) run {
            val requestCache = first as TypefaceRequestCache
            val request = second as TypefaceRequest
            val typefaceResult = p as TypefaceResult
            synchronized(requestCache.lock as SyncLock) {
                // A cacheable result replaces the entry for this request. A non-cacheable one
                // removes any earlier entry, so a stale result is not served from the cache.
                if (typefaceResult.isCacheable()) {
                    val previous = (requestCache.cache as LruStore).put(request, typefaceResult) as TypefaceResult?
                } else {
                    val previous = (requestCache.cache as LruStore).remove(request) as TypefaceResult?
                }
            }
            return Unit
        }
        if (kind == 17) run {
            val registry = first as LazyListLoader
            val key = second
            val scope = p as ComposeScope
            // The key is added to registeredKeys on entry. The returned DisposeAction holds the
            // registry and the key.
            registry.registeredKeys.add(key)
            return DisposeAction(11, registry, key)
        }
        if (kind == 18) run {
            val registry = first as SaveableRegistry
            val provider = second as SaveableProvider
            val map = p as Map<*, *>
            return LazyListLoader(registry, map, provider)
        }
        if (kind == 19) run {
            val state: ValueState = first as MutableState
            val items = second as ArrayList<*>
            val scope = p as PlacementScope
            val placeAll = QueueActionLambda(2, items)
            // placementFlag is true only while the items are placed and is reset right after.
            scope.placementFlag = true
            placeAll.invoke(scope)
            scope.placementFlag = false
            state.value
            return Unit
        }
        if (kind == 20) run {
            val previous = first as HeaderContent
            val onChange = second as (Any?) -> Any?
            val updated = p as HeaderContent
            // onChange runs only when the new header differs, by equals, from the captured one.
            if (previous != updated) onChange.invoke(updated)
            return Unit
        }
        if (kind == 21) run {
            val list = first as List<*>
            val holder = second as ApprovalHolder
            val scope = p as PlacementScope
            val placements = ArrayHolder.resolvePlacements(list, holder.source)
            if (placements != null) {
                val size = placements.size
                for (index in 0 until size) {
                    val pair = placements[index] as Pair<*, *>
                    val placeable = pair.first as MeasureResultHolder
                    // A null offset lambda places at packed 0L, which is (0f, 0f). Otherwise the
                    // lambda runs at placement time.
                    val offset = pair.second as (() -> Any?)?
                    PlacementScope.place(scope, placeable, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                }
            }
            return Unit
        }
        if (kind == 22) run {
            val state = first as MutableState
            val tracker = second as InteractionTracker
            val scope = p as ComposeScope
            return DisposeAction(12, state, tracker)
        }
        if (kind == 23) run {
            val range = first as TextSpanStyle
            val flags = (second as LinkStateHolder).interactionFlags
            val styleScope = p as StyleScope
            val link = range.item as TextStyle
            val styles = link.styles()
            var lastStyle: StyleSpan? = null
            val baseStyle: StyleSpan? = if (styles != null) styles.baseStyle else null
            var firstStateStyle: StyleSpan? = null
            // Styles layer in a fixed order: base, then bit 1, bit 2 and bit 4, each merged onto
            // what came before. A clear bit leaves its layer out.
            if ((flags.currentFlags() and 1) != 0) {
                val firstStyles = link.styles()
                if (firstStyles != null) firstStateStyle = firstStyles.firstStateStyle
            }
            if (baseStyle != null) {
                firstStateStyle = baseStyle.merge(firstStateStyle)
            }
            var secondStateStyle: StyleSpan? = null
            if ((flags.currentFlags() and 2) != 0) {
                val secondStyles = link.styles()
                if (secondStyles != null) secondStateStyle = secondStyles.secondStateStyle
            }
            if (firstStateStyle != null) {
                secondStateStyle = firstStateStyle.merge(secondStateStyle)
            }
            if ((flags.currentFlags() and 4) != 0) {
                val thirdStyles = link.styles()
                if (thirdStyles != null) {
                    lastStyle = thirdStyles.thirdStateStyle
                }
            }
            val combined = if (secondStateStyle != null) secondStateStyle.merge(lastStyle) else lastStyle
            val ref = kotlin.jvm.internal.Ref.BooleanRef()
            styleScope.style = styleScope.base.transform(LinkStyleUpdate(24, ref, range, combined))
            return Unit
        }
        if (kind == 24) run {
            val linkScope = first as TextLinkScope
            val range = second as TextSpanStyle
            val layer = p as CanvasHolder
            val text = linkScope.text
            val layoutState = linkScope.layoutResult
            val value = layoutState.value as LayoutResult?
            var clip: PathClipShape? = null
            val input = if (value != null) value.input else null
            val layoutText = if (input != null) input.text else null
            var path: DrawPath? = null
            // Only a layout of the same text is used. A stale layout leaves the layer's shape and
            // clip unchanged.
            if (text == layoutText) {
                val current = layoutState.value as LayoutResult?
                if (current != null) {
                    val paragraphs = current.paragraphs
                    val clipped = TextLinkScope.clipRange(range, current)
                    if (clipped != null) {
                        val end = clipped.end
                        val start = clipped.start
                        path = current.pathForRange(start, end)
                        val startBox = current.boundingBox(start)
                        // end is exclusive, so the last character's box is at end - 1.
                        val last = end - 1
                        val endBox = current.boundingBox(last)
                        // A range on one line starts at the leftmost of its first and last boxes.
                        // A range spanning lines starts at x 0.
                        val left = if (paragraphs.lineForOffset(start) == paragraphs.lineForOffset(last)) Math.min(endBox.left, startBox.left) else 0.0f
                        val top = startBox.top
                        // Translating by (-left, -top) moves the range's path to the layer origin.
                        // Example: left 30 and top 10 shift the path by (-30, -10).
                        val leftBits = left.toRawBits().toLong()
                        // negates both packed floats (sign mask 0x8000000080000000)
                        path.translate(((top.toRawBits().toLong() and 0xffffffffL) or (leftBits shl 32)) xor -0x7fffffff80000000L)
                    }
                }
            }
            if (path != null) {
                clip = PathClipShape(path)
            }
            if (clip != null) {
                layer.updateShape(clip)
                layer.updateClip(true)
            }
            return Unit
        }
        // Default branch: every pair of the first list is placed at its fixed offset, then every
        // pair of the second list at its lazily computed offset. A null list is skipped.
        val list = first as List<*>?
        val list1 = second as List<*>?
        val scope = p as PlacementScope
        if (list != null) {
            val size = list.size
            for (index in 0 until size) {
                val pair = list[index] as Pair<*, *>
                PlacementScope.place(scope, pair.first as MeasureResultHolder, (pair.second as PackedOffset).packed)
            }
        }
        if (list1 != null) {
            val size = list1.size
            for (index in 0 until size) {
                val pair = list1[index] as Pair<*, *>
                val placeable = pair.first as MeasureResultHolder
                val offset = pair.second as (() -> Any?)?
                PlacementScope.place(scope, placeable, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
            }
        }
        return Unit
    }
}
