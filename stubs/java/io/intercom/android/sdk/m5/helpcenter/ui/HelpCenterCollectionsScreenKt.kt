// Stand-in for the Intercom SDK's help-centre collections screen under the name R8 gave it in the app
// (the SDK is not on the build's classpath): DispatchLambda5's kind 5 restarts it (view model,
// collections, two click callbacks). Like HelpCenterScreenKt.b, it draws nothing.
package io.intercom.android.sdk.m5.helpcenter.ui

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel

object HelpCenterCollectionsScreenKt {
    @JvmStatic
    fun a(viewModel: HelpCenterViewModel?, collections: List<*>?, onCollectionClick: Function1<*, *>?, onAutoNavigate: Function1<*, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
