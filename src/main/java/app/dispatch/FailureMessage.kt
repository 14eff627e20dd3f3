package app.dispatch

import app.media2.ChannelManagementState
import java.lang.ref.WeakReference

/**
 * The delivery record PlaylistLoadTask kind 0 keeps on the channel controls' store: the protected
 * watchlist it last applied (held weakly) and the state saved after it. A reload that finds the
 * same list and the same sets applies no watchlist again.
 */
class FailureMessage(val listRef: WeakReference<List<Any?>>, val state: ChannelManagementState)
