/*
 * Semantics block that sets scheme as the content description; index 0 also gives the node the
 * Image role, and any other index sets only the description.
 */
package app.ui.shape

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import kotlin.jvm.internal.Lambda

class DrawLambda(
    @JvmField val scheme: String,
    @JvmField val index: Int,
) : Lambda<Unit>(1), (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(scope: SemanticsPropertyReceiver) {
        when (index) {
            0 -> {
                scope.contentDescription = scheme
                scope.role = Role.Image
            }
            else -> scope.contentDescription = scheme
        }
    }
}
