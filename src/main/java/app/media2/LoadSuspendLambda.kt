package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the repository load on the IO dispatcher, off the caller's thread.
 */
internal suspend fun loadWithRepository(value: SubtitleRepository2, value2: String): Any? = withContext(
    context = Dispatchers.IO,
    block = LoadBlockClass1(value, value2),
)

/**
 * The block [loadWithRepository] runs on IO: the client's plain GET of [url] ([RayApiClient.fetchText]).
 * Reading: from its values alone (the client and one string); no caller says which load it is.
 */
internal class LoadBlockClass1(private val client: SubtitleRepository2, private val url: String) : suspend (kotlinx.coroutines.CoroutineScope) -> String {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): String = client.fetchText(url)
}
