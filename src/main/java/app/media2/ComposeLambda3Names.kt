package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Names ScreenContentLambda (ComposeLambda3.kt) calls that no other file of the first commit holds,
// written from its calls. Its kind 0 is the app's root (RayApp): the spinner until the session is
// loaded, then the root screens over it.

/** A What's New entry, as ScreenContentLambda kind 2 draws it. */
typealias WhatsNewNote = WhatsNewItem

/** The app's theme with a spinner on its background: the root while the session loads. */
fun BillingUtils.showSpinner(isTv: Boolean, composer: Composer, changed: Int) = ComposerCalls.run(composer) {
    AppTheme(if (isTv) "dark" else "system") {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
    }
}

/** The root screens over the loaded session (the compiled root, SettingsScreens.RootContent). */
object BillingContent {
    @JvmStatic
    fun onBack(client: RayApiClient, isTv: Boolean, composer: Composer, changed: Int) = SettingsScreens.RootContent(client, isTv, composer, changed)
}
