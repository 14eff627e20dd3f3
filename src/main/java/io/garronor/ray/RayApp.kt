package io.garronor.ray

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.media2.AppTheme
import app.media2.loadedSession

/**
 * The app's root: the theme in the appearance the store keeps under "ray.appearance" (system,
 * light, dark) and the screen surface, over the session MainActivity's setup loads.
 *
 * The root screen tree (RootContent(client, isTelevision) in SettingsScreens.kt, which picks the
 * onboarding step, or [initialTarget] when setup sends the user to sign in) is composed inside the
 * surface once it builds; it is left out of the build for now (see README).
 */
@Composable
fun RayApp(initialTarget: String?, isTelevision: Boolean) {
    val client = loadedSession.value
    val appearance = client?.store?.prefs?.getString("ray.appearance", "system") ?: "system"
    AppTheme(appearance) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        }
    }
}
