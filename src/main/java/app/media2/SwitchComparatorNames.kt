package app.media2

/**
 * SwitchComparator kind 8 is media3's decoder order by score (MediaCodecUtil.sortByScore): its
 * delegate is a MediaCodecUtil.ScoreProvider, an interface private to that class, so no file can
 * name it. Its one method is reached by reflection.
 */
object ScoreProviders {
    private val getScore by lazy {
        Class.forName("androidx.media3.exoplayer.mediacodec.MediaCodecUtil\$ScoreProvider")
            .getDeclaredMethod("getScore", Any::class.java).apply { isAccessible = true }
    }

    /** [provider]'s score of [item]. */
    @JvmStatic
    fun getScore(provider: Any, item: Any?): Int = getScore.invoke(provider, item) as Int
}
