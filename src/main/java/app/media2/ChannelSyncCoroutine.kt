package app.media2

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.Arrays
import java.util.Locale
import java.util.UUID

/** Background work of [ApiClient], chosen by [kind]. */
class ChannelSyncCoroutine(
    val client: ApiClient,
    val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        // Compacts the legacy channel storage; a failure is only reported.
        0 -> {
            // A failure is recorded and otherwise ignored, so this kind always returns Unit.
            runCatching { client.clearLegacyChannelStorage() }
                .onFailure { Analytics.recordError(it, "Legacy channel storage compaction failed", emptyMap()) }
            Unit
        }

        // Creates a phone handoff with a fresh key pair; the private key is
        // wiped if the request fails.
        1 -> {
            createSourceHandoff(client)
        }

        // Refreshes the language directory; on failure falls back to the stored list.
        else -> client.preferences.let { cache ->
            runCatching {
                // A failure either fetching or saving switches to the stored list below.
                val languages = ApiClient.fetchLanguages(client)
                cache.saveList(languages)
                // With no current language tag, the directory counts as not yet saved.
                val deferredSave = cache.currentTag().isNullOrBlank()
                Playlist(
                    languageDirectorySaved = !deferredSave,
                    languageOptions = client.buildLanguagePreferences(languages),
                    languageDirectoryLoaded = true,
                    languageDirectoryMessage = null,
                    languageDirectoryOfferRetry = false,
                    languageCatalog = languages
                )
            }.getOrElse {
                // The bundled list offers no retry. Otherwise retry is offered and the message
                // shows how many offline languages remain.
                val usingBundled = cache.isBundled()
                val fallbackLanguages = cache.languages()
                val languageOptions = client.buildLanguagePreferences(fallbackLanguages)
                Playlist(
                    languageDirectorySaved = !cache.currentTag().isNullOrBlank(),
                    languageOptions = languageOptions,
                    languageDirectoryLoaded = false,
                    languageDirectoryMessage = if (usingBundled) "Couldn't update language support; using the saved list."
                    else "Couldn't update language support; showing ${languageOptions.size} offline languages.",
                    languageDirectoryOfferRetry = !usingBundled,
                    languageCatalog = fallbackLanguages
                )
            }
        }
    }
}
