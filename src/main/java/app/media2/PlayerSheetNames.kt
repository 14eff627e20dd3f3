package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Names PlayerSheetContent2.kt reads that no other file holds, written from its calls.

/** The seat list's row (PlayerSheetContent2 kind 0): `deviceCard`, whose action is destructive when it has one. */
object SeatRows {
    @Composable
    fun SeatRow(name: String, subtitle: String, platform: RayPlatform, actionLabel: String?, enabled: Boolean, onAction: () -> Unit) =
        deviceCard(name, subtitle, platform, actionLabel, enabled, actionLabel != null, onAction)
}

/**
 * The media picker's Add button label (PlayerSheetContent2 kind 1, kind 1 here): the count of the
 * selected items, as the TV's picker (`AppStrings.MediaPickerScreen`) labels its Add button.
 */
class FontSizeLambda(private val kind: Int, private val selected: Set<*>) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        if (((changed as Number).toInt() and 0x11) == 16 && c.skipping) {
            c.skipToGroupEnd()
            return Unit
        }
        ComposerCalls.run(c) { Text(StringResources.localize("Add " + selected.size)) }
        return Unit
    }
}
