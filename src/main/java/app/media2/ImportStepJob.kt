/*
 * Runs one import step for a repository and account, chosen by kind: 0 processes all channels, 1
 * processes pending locked work, and any other value processes channel settings.
 */
package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImportStepJob(
    private val repo: SubtitleRepository2,
    private val account: RayActivationSession,
    private val kind: Int,
) {
    internal suspend fun run(): Any? =
        when (kind) {
            // Only kind 0 switches to the IO dispatcher. The other two steps run in the caller's
            // coroutine context.
            0 -> withContext(Dispatchers.IO) {
                SubtitleRepository2.processAllChannels(
                    repo = repo,
                    account = account,
                )
            }

            1 -> SubtitleRepository2.processPendingLocked(
                repo = repo,
                account = account,
            )

            else -> SubtitleRepository2.processChannelSettings(
                repo = repo,
                account = account,
            )
        }
}
