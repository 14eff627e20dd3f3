package app.media2

import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleCacheTest {
    @Test
    fun completedSubtitlesAreKeptPerAccountVideoAndAudioTrack() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val cache = SubtitleCache(context)
        val owner = SubtitleCache.stableKey("account-1")
        val generation = "0b6c1f0e-2f0a-4d53-9a57-3f1f6f2d6a11"
        val audioKey = SubtitleCache.stableKey("audio-track-1")
        val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
        val downloaded = File(context.cacheDir, "job.srt").apply { writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n") }

        val saved = cache.saveCompleted(owner, generation, video, CompletedSubtitleJob(downloaded, 1), "de", audioKey)
        assertTrue(saved.srtFile.path.contains("ray-saved-subtitles-v1"))
        assertEquals(downloaded.readText(), saved.srtFile.readText())

        val found = cache.findSaved(owner, generation, video, audioKey, null)!!
        assertEquals(saved.srtFile.absoluteFile, found.file.absoluteFile)
        assertEquals("de", found.targetLanguage)
        // Subtitles made from another audio track, or for another video, are not offered.
        assertNull(cache.findSaved(owner, generation, video, SubtitleCache.stableKey("audio-track-2"), null))
        assertNull(cache.findSaved(owner, generation, video.copy(uri = "content://videos/2"), audioKey, null))

        // Deleting the account removes its subtitles.
        cache.deleteAccountSubtitles(owner, null)
        assertNull(cache.findSaved(owner, generation, video, audioKey, null))
        assertFalse(File(cache.rootDir, owner).exists())
    }
}
