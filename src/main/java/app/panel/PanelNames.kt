package app.panel

import android.view.Menu
import android.view.Window

/** An activity's menu panels as the menu presenter's callback reads them (AppCompat's delegate). */
interface ContextHolder {
    val panels: Array<FormatSpecifier?>?
    val hasActionBar: Boolean
    val window: Window
    val destroyed: Boolean
    fun notifyPanelClosed(featureId: Int, panel: FormatSpecifier, menu: Menu)
    fun closePanel(panel: FormatSpecifier, doCallback: Boolean)
}

/** One menu panel: its feature id and its menu. */
interface FormatSpecifier {
    val featureId: Int
    val menu: Menu?
}
