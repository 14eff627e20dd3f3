// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposableWrapper's kind 6 restarts it (a help-center
// collection's details over the view model, with the section and article callbacks). Like
// AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.helpcenter.ui

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel

object HelpCenterCollectionDetailsScreenKt {
    @JvmStatic
    fun c(viewModel: HelpCenterViewModel?, collectionId: String?, onSection: Function1<*, *>?, onArticle: Function1<*, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
