package o2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selectableGroup

/**
 * R8-merged semantics block of this package (R8 named it so); only the kind a first-commit file
 * names is written. Kind 7 (SettingsContentLambda kind 11, material3's time-picker clock face):
 * the dial's numbers form one selectable group.
 */
class w4(private val kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = when (kind) {
        7 -> receiver.selectableGroup()
        else -> throw IllegalStateException("w4 kind $kind is not written")
    }
}
