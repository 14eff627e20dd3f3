// Stand-ins for two members of the Intercom SDK's team presence bubble under the names R8 gave them
// in the app (the served SDK keeps them private): SwitchingLambda kinds 5 and 6 and LayoutCallback
// kind 1 call them. b draws the bubble behind the content, e draws its outline path and a gives a
// modifier its background, in the colour given.
package io.intercom.android.sdk.m5.helpcenter.ui.components

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

fun b(color: Long, scope: CacheDrawScope): Any = scope.onDrawBehind { drawRect(Color(color.toULong())) }

fun a(color: Long, modifier: Modifier): Any = modifier.background(Color(color.toULong()))

fun e(path: Path, color: Long, scope: DrawScope): Any {
    scope.drawPath(path, Color(color.toULong()))
    return Unit
}
