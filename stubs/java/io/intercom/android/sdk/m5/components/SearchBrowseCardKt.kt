// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app: the help-centre
// search card that HelpCenterCardLambda's mode 1 draws. The SDK is not in the build; it draws nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.m5.home.data.HomeCards
import io.intercom.android.sdk.metrics.MetricTracker

object SearchBrowseCardKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(
        data: HomeCards.HomeHelpCenterData, flag: Boolean, items: List<*>, secondFlag: Boolean,
        tracker: MetricTracker, index: Int, composer: Composer, changed: Int,
    ): Any = Unit
}
