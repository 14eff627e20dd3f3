// Stand-in for the Intercom SDK's StarRatingKt under the name R8 gave its member in the app (the
// SDK is not on the build's classpath): StarRatingAction's kind 1 restarts it. It draws nothing.
package io.intercom.android.sdk.survey.ui.questiontype.numericscale

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object StarRatingKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun d(modifier: Modifier, first: Long, scale: Float, second: Long, third: Int, fourth: Int, composer: Composer, changed: Int): Any = Unit
}
