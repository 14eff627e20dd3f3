package app.media2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The capture settings' tab: its icon, pressable. DispatchLambda5 (kind 1) restarts it. */
object CaptureSettings {
    // Reading (weak: only the call's types tell it): the tab's press, its icon, and the two other
    // callbacks as its long press and double press.
    @OptIn(ExperimentalFoundationApi::class)
    @JvmStatic
    fun CaptureTab(onClick: () -> Unit, icon: ImageVector, onLongClick: () -> Unit, onDoubleClick: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-2_031_377_894)
        ComposerCalls.run(restart) {
            Box(Modifier.combinedClickable(onLongClick = onLongClick, onDoubleClick = onDoubleClick, onClick = onClick).padding(12.dp)) {
                Icon(icon, contentDescription = null)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(onClick, icon, onLongClick, onDoubleClick, changed, 1) as (Composer, Int) -> Unit)
    }
}
