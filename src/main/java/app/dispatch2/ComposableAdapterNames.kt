@file:JvmName("ComposableAdapterNames")

package app.dispatch2

import android.view.View
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.material3.DatePickerColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density

// The library composables ComposableAdapter's kinds 1, 20, 21, 24 and 26 restart (R8 renamed them),
// which the libraries keep private or name so that Java can't call them: they are called as the
// libraries call them, through reflection.

private val openContextMenuMethod by lazy {
    Class.forName("androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt")
        .getDeclaredMethod("access\$OpenContextMenu", TextContextMenuSession::class.java, TextContextMenuDataProvider::class.java, Function0::class.java, Composer::class.java, Int::class.java)
}

/** Kind 1: foundation's text context menu dropdown, OpenContextMenu(session, dataProvider, anchorLayoutCoordinates). */
fun openContextMenu(session: TextContextMenuSession, dataProvider: TextContextMenuDataProvider, coordinates: Function0<*>, composer: Composer, changed: Int) {
    openContextMenuMethod.invoke(null, session, dataProvider, coordinates, composer, changed)
}

private val keyboardListener by lazy {
    Class.forName("androidx.compose.material3.ExposedDropdownMenu_androidKt")
        .getDeclaredMethod("SoftKeyboardListener", View::class.java, Density::class.java, Function0::class.java, Composer::class.java, Int::class.java)
        .apply { isAccessible = true }
}

/** Kind 21: material3's exposed dropdown menu's SoftKeyboardListener(view, density, onKeyboardVisibilityChange). */
fun softKeyboardListener(view: View, density: Density, onChange: Function0<*>, composer: Composer, changed: Int) {
    keyboardListener.invoke(null, view, density, onChange, composer, changed)
}

private val skippableItemMethod by lazy {
    Class.forName("androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt")
        .getDeclaredMethod("access\$SkippableItem-JVlU9Rs", LazyLayoutItemProvider::class.java, Any::class.java, Int::class.java, Any::class.java, Composer::class.java, Int::class.java)
}

/** Kind 24: foundation's lazy layout SkippableItem(itemProvider, key, index, contentKey). */
fun skippableItem(provider: LazyLayoutItemProvider, key: Any?, index: Int, contentKey: Any?, composer: Composer, changed: Int) {
    skippableItemMethod.invoke(null, provider, key, index, contentKey, composer, changed)
}

private val styleAnnotationMethod by lazy {
    TextLinkScope::class.java
        .getDeclaredMethod("StyleAnnotation", Array<Any>::class.java, Function1::class.java, Composer::class.java, Int::class.java)
        .apply { isAccessible = true }
}

/** Kind 26: foundation's TextLinkScope.StyleAnnotation(keys, block). */
internal fun styleAnnotation(scope: TextLinkScope, keys: Array<Any?>, block: Function1<*, *>, composer: Composer, changed: Int) {
    styleAnnotationMethod.invoke(scope, keys, block, composer, changed)
}

private val modeToggleMethod by lazy {
    Class.forName("androidx.compose.material3.DatePickerKt")
        .getDeclaredMethod("DisplayModeToggleButton-iUJLfQg", Modifier::class.java, Int::class.java, Function1::class.java, DatePickerColors::class.java, Composer::class.java, Int::class.java)
}

/** Kind 20: material3's date picker DisplayModeToggleButton(modifier, displayMode, onDisplayModeChange, colors). */
fun displayModeToggleButton(modifier: Modifier, displayMode: Int, onChange: Function1<*, *>, colors: DatePickerColors, composer: Composer, changed: Int) {
    modeToggleMethod.invoke(null, modifier, displayMode, onChange, colors, composer, changed)
}
