/*
 * Handles key presses while the profile options are open. Key-down events for the up and down
 * arrows are forwarded to BrowseScreen.handleKeyAction with the held resources, keyboard
 * controller and state, and that call's result becomes the handled flag. Key-up events, other keys
 * and presses while the options value reads as zero all return false, leaving the event
 * unconsumed.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui.ResourceRef

class KeyEventHandler5(
    val profileOptions: MutableState<Any?>,
    val refreshSelectedProfile: ResourceRef,
    val preloadIntoCell: ResourceRef,
    val saveMovieHistory: ResourceRef,
    val allEpisodes: ResourceRef,
    val openAccountDetails: ResourceRef,
    val confirmDeleteSingle: ResourceRef,
    val syncClock: ResourceRef,
    val movieRefreshDebounceJob: ResourceRef,
    val profileCardsRequestKey: SoftwareKeyboardController,
    val seriesFetchedAt: MutableState<Any?>,
) : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        // Any argument that is not a KeyEvent key event fails this cast.
        val event = (it as KeyEvent).nativeKeyEvent
        // Only key-down events while the options are open are handled
        if (KeyEvent(event).type != KeyEventType.KeyDown ||
            BrowseScreen.getIntValue(profileOptions) == 0
        ) return false
        // The Compose Key is rebuilt from the native key code so it can be compared with the Key
        // constants.
        val code = Key(event.keyCode)
        // Up passes 5 and down passes 6. The rest of the argument list is identical, so
        // handleKeyAction tells the directions apart only by this last number.
        if (code == Key.DirectionUp) {
            return BrowseScreen.handleKeyAction(
                refreshSelectedProfile, preloadIntoCell, saveMovieHistory, allEpisodes, openAccountDetails, confirmDeleteSingle,
                syncClock, movieRefreshDebounceJob, profileCardsRequestKey, profileOptions, seriesFetchedAt, 5,
            )
        }
        if (code == Key.DirectionDown) {
            return BrowseScreen.handleKeyAction(
                refreshSelectedProfile, preloadIntoCell, saveMovieHistory, allEpisodes, openAccountDetails, confirmDeleteSingle,
                syncClock, movieRefreshDebounceJob, profileCardsRequestKey, profileOptions, seriesFetchedAt, 6,
            )
        }
        // Left, right, confirm and all other keys fall through unhandled.
        return false
    }
}
