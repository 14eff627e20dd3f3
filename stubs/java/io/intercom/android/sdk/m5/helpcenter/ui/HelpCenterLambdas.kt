// Stand-in for one member of the Intercom SDK's help center under the name R8 gave it in the app
// (the served SDK keeps it private, and its shimmer library is not in the build): SwitchingLambda
// kind 4 calls it. It builds the loading placeholder view: a plain frame in the colour given.
package io.intercom.android.sdk.m5.helpcenter.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.ui.graphics.toArgb

fun c(color: Long, context: Context): Any =
    FrameLayout(context).apply { setBackgroundColor(androidx.compose.ui.graphics.Color(color.toULong()).toArgb()) }
