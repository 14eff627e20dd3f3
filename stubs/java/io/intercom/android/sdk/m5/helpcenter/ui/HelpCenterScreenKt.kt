// Stand-in for the Intercom SDK's help center screen (the SDK is not on the build's classpath): ScreenComposable2's
// kind 6 restarts it. Like AvatarIconKt.c, it draws nothing.
package io.intercom.android.sdk.m5.helpcenter.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel

object HelpCenterScreenKt {
    @JvmStatic
    fun b(viewModel: HelpCenterViewModel?, navController: NavHostController?, startDestination: String?, items: List<*>?, modifier: Modifier?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
