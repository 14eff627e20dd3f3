/*
 * Turns an integer code, fixed at construction, into a default value, and each invoke()
 * re-evaluates the branch for that code. Some branches build a new object or mutable state on
 * every call, while others return constants, fields of other objects or Dispatchers.IO. Selection
 * colours come from a private Foundation field read through reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.intercom.android.sdk.ui.theme

import app.media2.TransferRegistry
import androidx.compose.foundation.layout.FlowLayoutData
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import app.coroutines.i6_2
import app.coroutines.n2_2
import app.coroutines.r2_2
import app.coroutines.s2_2
import app.coroutines.x4_2
import app.coroutines.x5_2
import app.coroutines.y0_2

/**
 * Supplies a default value, chosen by [type].
 */
internal class ThemeDefaultsSupplier(private val type: Int) : Function0<Any?> {

    /**
     * Codes outside 0 to 28 fall to the else branch, so, for example, type 29 or -1 yields Dp(0f).
     */
    override fun invoke(): Any? = when (type) {
        0 -> defaultIntercomColors()
        1 -> defaultIntercomTheme()
        2 -> defaultIntercomTypography()
        3 -> Dispatchers.IO
        4 -> SelectionRegistrarImpl()
        5 -> null
        6 -> defaultTextSelectionColors()
        7 -> Unit
        8 -> true
        9 -> ViewModelStore()
        10 -> {
            val builder = TransferRegistry(1)
            // The class is cast to KClass<ViewModel> so the factory for SavedStateHandlesVM can be
            // registered, which is why UNCHECKED_CAST is suppressed; build() then produces the
            // result.
            builder.addInitializer(SavedStateHandlesVM::class as KClass<ViewModel>) { SavedStateHandlesVM() }
            builder.build()
        }
        // Reading this default throws IllegalStateException, so use without a provided value fails
        // instead of returning a placeholder.
        11 -> error("CompositionLocal LocalLifecycleOwner not present")
        12 -> FlowLayoutData(0f)
        13 -> n2_2.a
        14 -> r2_2.a
        15 -> s2_2.a
        16 -> y0_2.f(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1)
        17 -> true
        // Each call returns a new state holder, so callers never share the same mutable state.
        18 -> mutableStateOf(TextFieldValue())
        19 -> mutableStateOf(false)
        20 -> 0.0f
        21 -> 1.0f
        22 -> true
        23 -> Dp(48f)
        24 -> false
        25 -> x4_2.a
        26 -> UUID.randomUUID()
        27 -> x5_2()
        28 -> i6_2()
        else -> Dp(0f)
    }
}

/** Foundation's default selection colours, private to TextSelectionColors.kt: read as the library reads them. */
private fun defaultTextSelectionColors(): TextSelectionColors =
    Class.forName("androidx.compose.foundation.text.selection.TextSelectionColorsKt")
        .getDeclaredField("DefaultTextSelectionColors").apply { isAccessible = true }.get(null) as TextSelectionColors
