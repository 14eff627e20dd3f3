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
