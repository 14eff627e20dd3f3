package io.garronor.ray

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.media2.NearbyClient
import app.media2.NearbyPcChoice
import app.media2.RayWorker
import app.media2.TestAndroidKeyStore
import app.media2.TestDecoders
import app.media2.loadedSession
import app.media2.searchNearbyPcs
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import java.net.InetAddress
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The player's Nearby Ray PC subtitles, with the PC stand-in (stubs/nearby) running: a device
 * video's audio goes to the PC chosen in the settings and the SRT it returns is the selected
 * sidecar track (TrackSwitcher's "generated"); leaving the player while the PC works cancels its job there.
 */
@RunWith(RobolectricTestRunner::class)
class NearbyPlayerSubtitlesTest {
    companion object {
        private val slot = (ProcessHandle.current().pid() % 250 + 1).toInt()
        private val address = "198.18.$slot.2"
        private lateinit var pc: Process
        private val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

        @BeforeClass @JvmStatic
        fun startPc() {
            pc = ProcessBuilder("bash", File("stubs/nearby/run.sh").absolutePath, slot.toString())
                .redirectErrorStream(true).start()
            val lines = pc.inputStream.bufferedReader()
            generateSequence { lines.readLine() }.first { it.startsWith("ready") }
            Thread { lines.forEachLine { log += it } }.apply { isDaemon = true }.start()
        }

        @AfterClass @JvmStatic
        fun stopPc() {
            pc.destroy()
            pc.waitFor(10, TimeUnit.SECONDS)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val driver = TvPlayerDriver()

    @Before
    fun keystoreAndDecoder() {
        loadedSession.value = null
        TestAndroidKeyStore.install()
        TestDecoders.aac()
    }

    private fun tap(activity: MainActivity, label: String) {
        driver.runUntil { label in driver.texts(activity) }
        driver.click(driver.nodes(activity).first { driver.textOf(it) == label })
    }

    /** The player's controls (a tap in the middle, unless they show). */
    private fun showControls(activity: MainActivity) {
        if (driver.find(activity, "Subtitles") != null) return
        val view = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
            driver.runUntil { SystemClock.uptimeMillis() > down + 40 }
        }
        driver.runUntil { driver.find(activity, "Subtitles") != null }
    }

    /** The player's controls, its Subtitles panel, and the panel's row [row]. */
    private fun subtitlesRow(activity: MainActivity, row: String) {
        showControls(activity)
        driver.click(driver.find(activity, "Subtitles")!!)
        tap(activity, row)
    }

    private fun startNearbySubtitles(activity: MainActivity) = subtitlesRow(activity, "Nearby Ray PC subtitles")

    /** The SubtitleViews that stand outside the PlayerView (the sidecar's). */
    private fun sidecarViews(view: View): List<SubtitleView> = when (view) {
        is SubtitleView -> listOf(view)
        is PlayerView -> emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { sidecarViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun logged(line: (String) -> Boolean): Boolean = synchronized(log) { log.any(line) }

    /** The job the PC was last asked about. */
    private fun jobPolled(): String? = synchronized(log) { log.lastOrNull { it.startsWith("GET /v1/jobs/") } }
        ?.substringAfter("/v1/jobs/")?.substringBefore(" ")?.substringBefore("/")

    @Test
    fun thePcChosenInTheSettingsMakesTheSubtitlesOfTheVideoPlaying() {
        // The PC picked in the settings' Nearby Ray PC row (its search, sent to the stand-in's address).
        NearbyPcChoice.pc.value = runBlocking {
            val pcs = mutableStateOf<List<RayWorker>>(emptyList())
            searchNearbyPcs(NearbyClient(app), mutableStateOf(false), mutableStateOf(null), pcs, listOf(InetAddress.getByName(address)))
            pcs.value.single()
        }
        MediaStoreScanner.install()
        MediaStoreScanner.scan(app, File("stubs/media/tone.ts"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        tap(activity, "Cinema")
        tap(activity, "Choose video")
        tap(activity, "tone")
        driver.runUntil { driver.playerView(activity.window.decorView)?.player != null }
        val player = driver.player(activity)
        driver.runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_AUDIO && it.isSelected } }
        // The file's duration is read from its clock (1.9 s); its audio plays on to 2.2 s, and the
        // controls' position stops at the duration.
        driver.runUntil { player.playbackState == Player.STATE_ENDED }
        assertTrue(player.currentPosition >= 2_000 && player.duration < 2_000)
        showControls(activity)
        driver.runUntil { "0:01 / 0:01" in driver.texts(activity) }

        startNearbySubtitles(activity)
        // The audio goes to the PC with its SHA-256, and the SRT it returns is the player's sidecar
        // track "generated" (TrackSwitcher), drawn over the video with the player's text tracks off.
        driver.runUntil { player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT) }
        player.seekTo(0)
        driver.runUntil {
            sidecarViews(activity.window.decorView).any { view ->
                ReflectionHelpers.getField<List<Cue>>(view, "cues").orEmpty().any { it.text?.startsWith("[Ray PC stand-in: audio part 1 ") == true }
            }
        }
        assertTrue(logged { it.startsWith("POST /v1/uploads/") && it.contains("/chunks?offset=0 ") })
        // With the controls up, the cues' view ends above their time bar.
        showControls(activity)
        val bar = driver.find(activity, "Seek")!!.boundsInWindow.top
        driver.runUntil { sidecarViews(activity.window.decorView).single().let { IntArray(2).also(it::getLocationInWindow)[1] + it.height <= bar } }
        // The sheet's Off (TrackPanelContent) lets the PC's track go: its cues leave the video.
        subtitlesRow(activity, "Off")
        driver.runUntil { sidecarViews(activity.window.decorView).isEmpty() }

        // A second job, left while the PC makes it: the player's end cancels it on the PC.
        val firstJob = jobPolled()!!
        startNearbySubtitles(activity)
        driver.runUntil { "Creating subtitles on Ray PC (stand-in)" in driver.texts(activity) && jobPolled() != firstJob }
        val job = jobPolled()!!
        activity.onBackPressedDispatcher.onBackPressed()
        driver.runUntil { logged { it == "POST /v1/jobs/$job/cancel (0 bytes)" } }
        assertFalse(logged { it.startsWith("GET /v1/jobs/$job/result") })
    }
}
