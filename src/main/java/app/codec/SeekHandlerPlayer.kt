package app.codec

import androidx.compose.ui.focus.FocusRequester

/** The focus requester of a player control that DispatchAction3 kind 3 focuses. */
class SeekHandlerPlayer(val player: FocusRequester)
