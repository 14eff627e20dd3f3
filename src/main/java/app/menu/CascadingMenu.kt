package app.menu

import android.os.Handler
import androidx.appcompat.view.menu.MenuBuilder

/**
 * A cascading popup menu as TypedHolder's hover kind and DispatchTask kind 2 read it: the handler
 * its sub-menu tasks are posted on, the menus showing (outermost first), and whether a menu closes
 * at once.
 */
class CascadingMenu(@JvmField val handler: Handler) {
    @JvmField val showingMenus = ArrayList<MenuInfo>()
    @JvmField var dismissing = false
}

/** One showing menu of a [CascadingMenu]. */
class MenuInfo(@JvmField val menu: MenuBuilder)
