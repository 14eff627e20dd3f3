package io.garronor.ray

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.media2.ExternalMediaUtils
import app.media2.MediaTestServer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Drives the television player of the external playback activity in a test: opens an intent,
 * presses remote keys, reads and clicks what the screen shows, and reaches the player.
 */
class TvPlayerDriver {
    fun television() {
        val modes = RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java)
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        ExternalMediaUtils.sharedState.value = null
    }

    private var controller: ActivityController<RayExternalPlaybackActivity>? = null

    /** Each test's player goes with its activity, so that the next one has the focus alone. */
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().also { controller = it }.get()
        runUntil { ExternalMediaUtils.sharedState.value != null && playerView(activity.window.decorView) != null }
        // The player takes the remote's keys once it has the focus.
        runUntil { nodes(activity).any { it.config.getOrElse(SemanticsProperties.Focused) { false } } }
        return activity
    }

    fun player(activity: Activity): Player = playerView(activity.window.decorView)!!.player!!

    fun playerView(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { playerView(view.getChildAt(it)) }
        else -> null
    }

    fun press(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(node: SemanticsNode) {
        val clickable = generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun find(activity: Activity, description: String): SemanticsNode? = nodes(activity).firstOrNull {
        it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }.contains(description)
    }

    fun textOf(node: SemanticsNode): String =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString("") { it.text }

    fun texts(activity: Activity): List<String> = nodes(activity).map(::textOf).filter { it.isNotEmpty() }

    fun nodes(activity: Activity): List<SemanticsNode> {
        fun root(view: View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Lays out what changed, as a frame would (the overlay's bar is composed while measured).
        return root(activity.window.decorView)?.let {
            it.measureAndLayoutForTest()
            all(it.semanticsOwner.unmergedRootSemanticsNode)
        }.orEmpty()
    }

    /** Opens the Subtitles panel (Up shows the overlay) and picks the row [label] there. */
    fun pickSubtitle(activity: Activity, label: String, last: Boolean = false) {
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        runUntil { find(activity, "Subtitles") != null }
        click(find(activity, "Subtitles")!!)
        runUntil { texts(activity).contains(label) }
        click(nodes(activity).let { all -> if (last) all.last { textOf(it) == label } else all.first { textOf(it) == label } })
    }

    /** The cue texts on the SubtitleViews outside the PlayerView (the sidecar's, SubtitleStyler's). */
    fun sidecarCueTexts(activity: Activity): List<String> {
        fun views(view: View): List<SubtitleView> = when (view) {
            is SubtitleView -> listOf(view)
            is PlayerView -> emptyList()
            is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
            else -> emptyList()
        }
        return views(activity.window.decorView).flatMap { view ->
            ReflectionHelpers.getField<List<Cue>>(view, "cues").orEmpty().map { it.text?.toString().orEmpty() }
        }
    }

    /** Lets the main looper's clock follow real time, which the player's own threads run on, as AppWindows.runUntil (40 s of that clock). */
    fun runUntil(done: () -> Boolean) {
        val deadline = SystemClock.uptimeMillis() + 40_000
        var last = System.nanoTime()
        while (!done()) {
            check(SystemClock.uptimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(minOf(now - last, AppWindows.FRAME_NANOS), TimeUnit.NANOSECONDS)
            last = now
        }
    }
}
