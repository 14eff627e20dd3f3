package emoji

import android.content.Context
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

/**
 * emoji2's font request loader as DispatchTask's last kind builds the emoji metadata (a copy of
 * the library's own; the served library runs its own). The library hands it in.
 */
interface FontLoader {
    val lock: Any
    val callback: EmojiCompat.MetadataRepoLoaderCallback?
    val context: Context
    fun fetchFont(): FontsContractCompat.FontInfo
    fun cleanUp()
}
