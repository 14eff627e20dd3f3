package app.media2

import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.Selection

/*
 * What ActionBinding's library kinds reach that the libraries keep private (R8 inlined those
 * libraries' lambdas into it): fields of classes private to their files, and SelectionManager's
 * magnifier centre. Kotlin can't name them, so they are read by reflection, as hiddenCall does
 * (StreamChunkReader's libraryField and DispatchFunction4's drag node fields go through these too).
 */

/** The value of the private field [name] of [target] (declared on its class or a superclass). */
internal fun hiddenField(target: Any, name: String): Any? = fieldOf(target, name).get(target)

/** Sets the private field [name] of [target] to [value]. */
internal fun setHiddenField(target: Any, name: String, value: Any?) = fieldOf(target, name).set(target, value)

private fun fieldOf(target: Any, name: String): java.lang.reflect.Field =
    generateSequence<Class<*>>(target.javaClass) { it.superclass }
        .firstNotNullOf { type -> type.declaredFields.firstOrNull { it.name == name } }
        .apply { isAccessible = true }

/** foundation's private getMagnifierCenter: the packed centre of the magnifier over [anchor], or unset. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal fun magnifierCenter(manager: SelectionManager, magnifierSize: Long, anchor: Selection.AnchorInfo): Long =
    hiddenCall(Class.forName("androidx.compose.foundation.text.selection.SelectionManagerKt"), null, "getMagnifierCenter-JVtK1S4", manager, magnifierSize, anchor) as Long
