/*
 * Implements several unrelated no-argument lambdas in one class. caseIndex picks the body, and
 * source is cast to the type that body needs, so a mismatched source throws ClassCastException.
 * Some cases return a value read from source, while others act on it and return Unit, and private
 * library fields are read by reflection where needed. Any index outside 0 to 11 falls through to
 * reading an AsyncImagePainter's request.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package ui.lazylist

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.compose.ui.unit.IntRect
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import coil.compose.AsyncImagePainter
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.hashCodeImpl

/**
 * Shared no-argument lambda: [caseIndex] selects the body, [source] is the captured value.
 */
internal class LazyLambda(val caseIndex: Int, val source: Any?) : Function0<Any?> {

    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            // LazyItemsPool passes its animator here, and the node read from it is the one
            // DisplayingDisappearingItemsNode stores on attach.
            val node = source as LazyLayoutItemAnimator<*>
            // When displayingNode is null, nothing happens.
            (node.privateField("displayingNode") as DrawModifierNode?)?.let { it.invalidateDraw() }
            Unit
        }

        1 -> {
            val node = source as SerialDescriptorImpl
            // The descriptor's private type parameter descriptors feed its hash code.
            node.hashCodeImpl(node.privateField("typeParametersDescriptors") as Array<SerialDescriptor>)
        }

        2 -> {
            // Returns the third element, and a shorter list throws IndexOutOfBoundsException.
            val gridItem = (source as List<*>)[2] as Int
            gridItem
        }

        3 -> {
            val layout = source as ObjectSerializer<*>
            // Builds an object descriptor with no elements whose annotations are the serializer's
            // private list.
            buildSerialDescriptor(
                "kotlin.Unit",
                StructureKind.OBJECT,
                *emptyArray<SerialDescriptor>(),
            ) { annotations = layout.privateField("_annotations") as List<Annotation> }
        }

        4 -> {
            // Returns the source unchanged, checked as a Rect only by the cast.
            source as Rect
        }

        5 -> {
            val service = source as SavedStateRegistryOwner
            // The Recreator observes the owner's own lifecycle.
            service.lifecycle.addObserver(Recreator(service))
            Unit
        }

        6 -> {
            // Both the callback and the current value are private fields of the node.
            val monitor = source as androidx.compose.foundation.selection.ToggleableNode
            // Passes the negation of value, so false becomes true.
            (monitor.privateField("onValueChange") as (Boolean) -> Unit).invoke(!(monitor.privateField("value") as Boolean))
            Unit
        }

        7 -> {
            val node = source as ShaderBrushSpan
            // Unspecified or empty sizes return null instead of a shader.
            val state = node.size
            // 9205357640488583168L packs two NaN floats: the unspecified value
            if (state.packedValue == 9205357640488583168L || state.isEmpty()) {
                null
            } else {
                node.shaderBrush.createShader(state)
            }
        }

        8 -> {
            source as AnnotatedString
        }

        9 -> {
            val state = source as Orientation
            // The new scroller position starts at offset 0 for the given orientation.
            TextFieldScrollerPosition(state, 0f)
        }

        10 -> {
            val state = source as LegacyTextFieldState
            state.layoutResult
        }

        11 -> {
            val scope = source as IntRect
            // Returns the rectangle's top-left corner.
            val current = scope.topLeft
            current
        }

        else -> {
            val node = source as AsyncImagePainter
            node.request
        }
    }

}

// The library keeps these fields private; they are read as its own code reads them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
