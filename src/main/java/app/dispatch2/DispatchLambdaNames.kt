package app.dispatch2

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.view.textclassifier.TextClassification
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.Color

// The library pieces DispatchLambda's kinds 0 and 1 name (R8 renamed them; compose's
// SaveableStateHolderImpl, whose copy is SaveableStateHolder, and foundation's text context menu),
// read as the libraries read them: their private members are reached through the libraries' own accessors.

/** A menu row (ContextMenuScope.item with its modifier and enabled left as they are). */
internal fun ContextMenuScope.addItem(label: (Composer, Int) -> String, icon: ComposableLambda?, onClick: () -> Unit) {
    item(
        label = { label(currentComposer, 0) },
        leadingIcon = icon?.let { { color: Color -> it.invoke(color, currentComposer, 0) } },
        onClick = onClick,
    )
}

/** A row's label: kind 0 a menu item's, 1 a text classification's, 2 its action's title. */
internal class TextMenuLabel(private val kind: Int, private val value: Any?) : (Composer, Int) -> String {
    override fun invoke(composer: Composer, changed: Int): String = when (kind) {
        0 -> (value as TextContextMenuItem).label
        1 -> (value as TextClassification).label.toString()
        else -> (value as RemoteAction).title.toString()
    }
}

private val dropdownClass by lazy { Class.forName("androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt") }
private val helperClass by lazy { Class.forName("androidx.compose.foundation.text.contextmenu.internal.TextContextMenuHelperApi28") }
private val helper by lazy { helperClass.getField("INSTANCE").apply { isAccessible = true }.get(null) }

/** A row's icon, drawn by the library's icon boxes: kind 0 a drawable resource, 1 a Drawable, 2 an action's Icon. */
internal class TextMenuIcon(private val kind: Int, private val value: Any?) : (Color, Composer, Int) -> Unit {
    override fun invoke(color: Color, composer: Composer, changed: Int) {
        when (kind) {
            0 -> dropdownClass.getMethod("access\$IconBox-RPmYEkk", Int::class.java, Long::class.java, Composer::class.java, Int::class.java).apply { isAccessible = true }
                .invoke(null, (value as TextContextMenuItem).leadingIcon, color.value.toLong(), composer, 0)
            1 -> helperClass.getMethod("access\$IconBox", helperClass, Drawable::class.java, Composer::class.java, Int::class.java).apply { isAccessible = true }
                .invoke(null, helper, value as Drawable, composer, 0)
            else -> helperClass.getMethod("access\$IconBox", helperClass, Icon::class.java, Composer::class.java, Int::class.java).apply { isAccessible = true }
                .invoke(null, helper, (value as RemoteAction).icon, composer, 0)
        }
    }
}

/** A row's click: kind 3 the item's own, 5 the classification's, 9 the action's (the library's lambdas). */
internal class TextMenuClick(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> (first as TextContextMenuItem).onClick(second as TextContextMenuSession)
            5 -> helperClass.getDeclaredMethod("textClassificationItem\$lambda\$1", Context::class.java, TextClassification::class.java)
                .apply { isAccessible = true }.invoke(null, first, second)
            else -> helperClass.getDeclaredMethod("textClassificationItem\$lambda\$2", RemoteAction::class.java)
                .apply { isAccessible = true }.invoke(null, first)
        }
    }
}
