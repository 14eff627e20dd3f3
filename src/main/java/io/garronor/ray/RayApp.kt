package io.garronor.ray

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import app.media2.LocalInitialTarget
import app.media2.ScreenContentLambda
import app.media2.loadedSession
import app.media2.LanguageSettings

/**
 * The app's root: the app language, then the first commit's ScreenContentLambda kind 0 over the
 * session MainActivity's setup loads: a spinner until the session is there, then the root screen
 * tree (RootContent), which picks the first step (the onboarding on a first run); [initialTarget],
 * when setup names one (the sign-in step of Destinations), opens that step.
 */
@Composable
fun RayApp(initialTarget: String?, isTelevision: Boolean) {
    LanguageSettings.provideAppLocale {
        CompositionLocalProvider(LocalInitialTarget provides initialTarget) {
            ScreenContentLambda(isTelevision, loadedSession)(currentComposer, 0)
        }
    }
}
