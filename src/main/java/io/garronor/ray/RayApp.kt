package io.garronor.ray

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.media2.AppTheme
import app.media2.LocalInitialTarget
import app.media2.RootContent
import app.media2.loadedSession
import app.media2.provideAppLocale

/**
 * The app's root: the app language, then the root screen tree (RootContent) over the session
 * MainActivity's setup loads. RootContent picks the first step (the onboarding on a first run);
 * [initialTarget], when setup names one (the sign-in step of Destinations), opens that step. Until
 * the session is there the theme's empty surface shows.
 */
@Composable
fun RayApp(initialTarget: String?, isTelevision: Boolean) {
    val client = loadedSession.value
    provideAppLocale {
        if (client != null) {
            CompositionLocalProvider(LocalInitialTarget provides initialTarget) {
                RootContent(client, isTelevision)
            }
        } else {
            AppTheme(if (isTelevision) "dark" else "system") {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                }
            }
        }
    }
}
