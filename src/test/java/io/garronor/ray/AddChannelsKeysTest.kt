package io.garronor.ray

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The TV's Add Channels form under the remote's D-pad (the first commit's KeyEventHandler5, which
 * AddChannelsContent puts on the form): Down and Up move through the fields of the source type
 * chosen, from the field that has the focus.
 */
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AddChannelsKeysTest : ChannelSourcesCase() {
    private fun focused(label: String) = nodeWith(label, SemanticsActions.SetText).config.getOrElse(SemanticsProperties.Focused) { false }

    private fun press(code: Int) {
        val form = windows().last()
        form.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        form.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDpadMovesThroughTheFieldsOfTheChosenType() {
        // The overview tour would open over the form 1.4 s in and take the keys: skipped, as its Skip leaves it.
        app.getSharedPreferences("ray_product_tours", 0).edit().putString("guest/overview/v1", "skipped").putBoolean("guest/automatic", false).commit()
        openChannels()
        tap("Add Channels")
        runUntil { "Add with phone" in texts() }
        nodeWith("Source name", SemanticsActions.RequestFocus).config[SemanticsActions.RequestFocus].action!!.invoke()
        runUntil { focused("Source name") }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        runUntil { focused("Playlist URL") }
        press(KeyEvent.KEYCODE_DPAD_UP)
        runUntil { focused("Source name") }
        // An Xtream account's address is followed by its sign-in, not a guide address.
        tap("Xtream")
        nodeWith("Server URL", SemanticsActions.RequestFocus).config[SemanticsActions.RequestFocus].action!!.invoke()
        runUntil { focused("Server URL") }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        runUntil { focused("Username") }
    }
}
