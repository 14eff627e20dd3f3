/*
 * Turns shared screen states into one-argument callbacks. Built from a panel deque, it hands a
 * TvPlayerPanel to openPanel. Built from browse history, it hands a channel id string to
 * AuthHelpers.selectGenre. The public constructors fix the types of owner and selectedState, and
 * invoke casts them back according to mode.
 */
package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TvStateAdapter private constructor(
    val mode: Int,
    val owner: Any?,
    val genreState: MutableState<Any?>,
    val localeState: MutableState<Any?>,
    val panelState: MutableState<Any?>,
    val historyState: MutableState<Any?>,
    val selectedState: Any?,
) : Function1<Any?, Any?> {

    /**
     * The history form always uses mode 2, which invoke routes to selectChannel.
     */
    constructor(
        history: RayTvBrowseHistory,
        genreState: MutableState<Any?>,
        localeState: MutableState<Any?>,
        panelState: MutableState<Any?>,
        historyState: MutableState<Any?>,
        selectedState: MutableState<Any?>,
    ) : this(2, history, genreState, localeState, panelState, historyState, selectedState)

    /**
     * The caller must pass 0 or 1 here, because invoke sends only those modes to
     * appendSubtitleEvent.
     */
    constructor(
        panels: ArrayDeque<TvPlayerPanel>,
        genreState: MutableState<Any?>,
        localeState: MutableState<Any?>,
        panelState: MutableState<Any?>,
        historyState: MutableState<Any?>,
        selectedState: MutableIntState,
        mode: Int,
    ) : this(mode, panels, genreState, localeState, panelState, historyState, selectedState)

    override fun invoke(o: Any?): Any? {
        when (mode) {
            0, 1 -> {
                appendSubtitleEvent(o as TvPlayerPanel)
            }
            else -> {
                selectChannel(o as String)
            }
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun appendSubtitleEvent(track: TvPlayerPanel) {
        val panels = this.owner as ArrayDeque<TvPlayerPanel>
        // This cast holds because the panel constructor accepts only a MutableIntState.
        val intState = this.selectedState as MutableIntState
        openPanel(panels, this.genreState, this.localeState, this.panelState, this.historyState, intState, track)
    }

    @Suppress("UNCHECKED_CAST")
    private fun selectChannel(channelId: String) {
        // This cast holds because mode 2 is set only by the history constructor.
        val history: RayTvBrowseHistory = this.owner as RayTvBrowseHistory
        AuthHelpers.selectGenre(
            history,
            this.genreState,
            this.localeState,
            this.panelState,
            this.historyState,
            this.selectedState as MutableState<Any?>,
            channelId,
        )
    }
}
