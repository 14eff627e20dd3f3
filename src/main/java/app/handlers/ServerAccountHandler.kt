package app.handlers

import androidx.compose.runtime.MutableState
import app.media2.RayApiClient

/** A settings screen action (kind 2), held with its inputs for the settings screen. */
class ServerAccountHandler(val kind: Int, val client: RayApiClient, val profile: CharSequence, val state: MutableState<*>)
