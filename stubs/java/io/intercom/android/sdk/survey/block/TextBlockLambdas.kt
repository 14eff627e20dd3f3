// Stand-in for one member of the Intercom SDK's survey text block under the name R8 gave it in the
// app (the served SDK keeps it private): SwitchingLambda kind 7 calls it. It draws the inline source
// badge's dot in the colour given.
package io.intercom.android.sdk.survey.block

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

fun g(color: Long, scope: DrawScope): Any {
    scope.drawCircle(Color(color.toULong()))
    return Unit
}
