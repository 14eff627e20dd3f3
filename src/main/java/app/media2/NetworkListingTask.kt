/*
 * Holds the form's state holders and, each time it is invoked, reads their current values into a
 * PlaylistUploadRequest for the suspend action, returning its listing. Blank username, password
 * and domain become null, while address and token pass through unchanged.
 */
package app.media2

import android.net.Uri
import androidx.compose.runtime.MutableState

class NetworkListingTask(
  private val action: suspend (PlaylistUploadRequest) -> RayNetworkListing,
  private val allowHttp: Boolean,
  private val address: MutableState<String>,
  private val username: MutableState<String>,
  private val password: MutableState<String>,
  private val token: MutableState<String>,
  private val domain: MutableState<String>,
  private val certificateUri: MutableState<Uri?>
) {
  suspend operator fun invoke(): RayNetworkListing = action(
    PlaylistUploadRequest(
      address = address.value,
      username = username.value.ifBlank { null },
      password = password.value.ifBlank { null },
      token = token.value,
      domain = domain.value.ifBlank { null },
      allowHttp = allowHttp,
      certificateUri = certificateUri.value
    )
  )
}
