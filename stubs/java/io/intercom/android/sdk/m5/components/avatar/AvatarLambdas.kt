// Stand-in for one member of the Intercom SDK's avatar under the name R8 gave it in the app (the
// served SDK keeps it private): SwitchingLambda kind 3 calls it. It draws the active indicator's
// dot in the colour given, as the SDK's lambda does.
package io.intercom.android.sdk.m5.components.avatar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

fun h(color: Long, scope: DrawScope): Any {
    scope.drawCircle(Color(color.toULong()))
    return Unit
}
