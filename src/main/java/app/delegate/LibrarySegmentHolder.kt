package app.delegate

import android.view.Window
import androidx.appcompat.view.menu.MenuBuilder

/** The activity's window delegate as its action menu's callback reads it (108 = the support action bar). */
class LibrarySegmentHolder(@JvmField val window: Window) {
    fun closeMenu(menu: MenuBuilder) {
        window.callback?.onPanelClosed(108, menu)
    }
}
