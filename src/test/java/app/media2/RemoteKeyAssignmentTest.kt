package app.media2

import android.content.Context
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class RemoteKeyAssignmentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun assignedKeysAreStoredAndDriveTheKeyHandler() {
        val store = FilterPreferences(context, "ray_remote_keys")
        val defaults = store.loadState()
        assertEquals(166, defaults.keys[KeyBinding.NextChannel])

        // The red key is assigned to Seek back, and Seek forward's key is removed.
        val red = 183
        store.saveState(defaults.copy(keys = defaults.keys.filterValues { it != red } + (KeyBinding.SeekBack to red) - KeyBinding.SeekForward))
        val loaded = FilterPreferences(context, "ray_remote_keys").loadState()
        assertEquals(red, loaded.keys[KeyBinding.SeekBack])
        assertFalse(KeyBinding.SeekForward in loaded.keys)

        val commands = mutableListOf<KeyBinding>()
        val handler = ChannelKeyHandler(true, loaded, KeyAction.Player) { commands += it }
        assertTrue(handler(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, red))))
        assertTrue(handler(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_UP, red))))
        // A list action's key is left alone while watching.
        assertFalse(handler(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 92))))
        assertEquals(listOf(KeyBinding.SeekBack), commands)
    }

    @Test
    fun unknownAndDoubleAssignedCodesAreDroppedOnLoad() {
        val store = FilterPreferences(context, "ray_remote_keys_checked")
        store.saveState(SeatKeyIndex(mapOf(KeyBinding.NextChannel to 184, KeyBinding.PreviousChannel to 184, KeyBinding.SeekBack to KeyEvent.KEYCODE_A)))
        val loaded = store.loadState().keys
        assertEquals(184, loaded[KeyBinding.NextChannel])
        assertFalse(KeyBinding.PreviousChannel in loaded)
        assertFalse(KeyBinding.SeekBack in loaded)
    }

    @Test
    fun aChangeOfTheKeysFileReloadsTheShownKeys() {
        // As rememberRemoteKeys follows the file: PreferenceChangeListener kind 1 reloads the state.
        val store = FilterPreferences(context, REMOTE_KEYS_FILE)
        val keys = androidx.compose.runtime.mutableStateOf(store.loadState())
        val file = context.getSharedPreferences(REMOTE_KEYS_FILE, Context.MODE_PRIVATE)
        val listener = PreferenceChangeListener(1, store, keys)
        file.registerOnSharedPreferenceChangeListener(listener)
        store.saveState(SeatKeyIndex(mapOf(KeyBinding.SeekBack to 183)))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(183, keys.value.keys[KeyBinding.SeekBack])
        file.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
