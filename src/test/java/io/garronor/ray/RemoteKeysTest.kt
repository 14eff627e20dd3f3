package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.FilterPreferences
import app.media2.KeyBinding
import app.media2.MediaTestServer
import app.media2.REMOTE_KEYS_FILE
import app.media2.RayStore
import app.media2.loadedSession
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.tap
import io.garronor.ray.AppWindows.texts
import io.garronor.ray.AppWindows.windows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** A remote key assigned in the settings' Controls is stored and moves the television player. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class RemoteKeysTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val tv = TvPlayerDriver()

    @After
    fun close() = tv.close()

    @Test
    fun aKeyAssignedInSettingsIsStoredAndSeeksThePlayer() {
        loadedSession.value = null
        RayStore(app).prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val settings = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        runUntil { "Settings" in texts() }
        tap("Settings")
        runUntil { "Playback" in texts() }
        tap("Playback")
        runUntil { "Seek forward" in texts() }
        // Each action's row: where it works and its key.
        assertTrue(texts().containsAll(listOf("While watching a channel", "In the channel list", "Fast forward")))
        tap("Seek forward")
        runUntil { "Press and release a remote key" in texts() }
        // The dialog takes the key pressed and released on it (F1), then Use this key keeps it.
        val dialog = find(windows().last(), ViewRootForTest::class.java)!!.view
        // A remote leaves touch mode, as on a television: the dialog's first button takes the focus.
        runUntil { dialog.hasWindowFocus() }
        dialog.requestFocusFromTouch()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1))
        runUntil { "Use this key" in texts() }
        assertTrue("F1" in texts())
        tap("Use this key")
        runUntil { "Use this key" !in texts() && "F1" in texts() }
        assertEquals(KeyEvent.KEYCODE_F1, FilterPreferences(app, REMOTE_KEYS_FILE).loadState().map[KeyBinding.SeekForward])
        settings.pause().stop().destroy()

        // The television player reads the stored keys: F1 now moves it 10 s on.
        tv.television()
        MediaTestServer().use { server ->
            val activity = tv.open(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = tv.player(activity)
            tv.runUntil { player.playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET }
            player.pause()
            val before = player.currentPosition
            tv.press(activity, KeyEvent.KEYCODE_F1)
            tv.runUntil { player.currentPosition >= before + 9_500 }
            assertTrue(player.currentPosition <= before + 10_500)
        }
    }
}
