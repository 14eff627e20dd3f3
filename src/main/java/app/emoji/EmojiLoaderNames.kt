package app.emoji

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

/**
 * emoji2's background loader callback as DispatchRunnable kind 8 hands it to the font loader (the
 * library's anonymous one in EmojiCompatInitializer): the answer goes on to [callback], then the
 * loader's one-thread executor is shut down.
 */
class ShutdownCallback(
    private val callback: EmojiCompat.MetadataRepoLoaderCallback,
    private val executor: ThreadPoolExecutor,
) : EmojiCompat.MetadataRepoLoaderCallback() {

    override fun onLoaded(metadataRepo: MetadataRepo) {
        try {
            callback.onLoaded(metadataRepo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}

/** The config's metadata loader (EmojiCompat.Config keeps its getter protected). */
val EmojiCompat.Config.metadataLoader: EmojiCompat.MetadataRepoLoader
    get() = EmojiCompat.Config::class.java.getDeclaredMethod("getMetadataRepoLoader")
        .also { it.isAccessible = true }
        .invoke(this) as EmojiCompat.MetadataRepoLoader
