package fields

import androidx.compose.runtime.Composer

/**
 * DelegatingComposable's mode 2, the restart R8 merged into it from compose foundation: the text
 * field's selection toolbar and handles (CoreTextFieldKt.SelectionToolbarAndHandles). The library
 * keeps that function private (its access bridge is synthetic, which javac cannot call), so it is
 * reached through reflection (Kotlin sees the manager's class as internal, so it is Any here).
 */
object TextFieldDecoration {
    private val selectionToolbarAndHandles by lazy {
        Class.forName("androidx.compose.foundation.text.CoreTextFieldKt").getDeclaredMethod(
            "SelectionToolbarAndHandles",
            Class.forName("androidx.compose.foundation.text.selection.TextFieldSelectionManager"),
            Boolean::class.javaPrimitiveType,
            Composer::class.java,
            Int::class.javaPrimitiveType,
        ).apply { isAccessible = true }
    }

    @JvmStatic
    fun render(manager: Any, show: Boolean, composer: Composer, changed: Int) {
        selectionToolbarAndHandles.invoke(null, manager, show, composer, changed)
    }
}
