/*
 * Packs a fixed screen context and forwards it to BrowseScreen.openChannel when invoked. The
 * context is a coroutine scope, a key, a title, config, a listener, a content callback, channel
 * settings and many boolean states. The invocation argument supplies the finishing callback. The
 * variant only chooses the start offset: 0 gives −1 and any other value gives 1. Every field is
 * passed through unchanged, so the states stay shared with whoever created them.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class StatefulScreenContent(
    private val scope: CoroutineScope,
    private val key: Any?,
    private val title: String,
    private val config: ScreenConfig,
    private val query: MutableState<String>,
    private val errorState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val focusState: MutableState<Boolean>,
    private val listener: ScreenListener,
    private val content: Function1<Any?, Unit>,
    private val visibleState: MutableState<Boolean>,
    private val enabledState: MutableState<Boolean>,
    private val selectedState: MutableState<Boolean>,
    private val hoverState: MutableState<Boolean>,
    private val pressedState: MutableState<Boolean>,
    private val dismissState: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val modifierHolder: ChannelSettings,
    private val inputState: MutableState<Boolean>,
    private val resultState: MutableState<Boolean>,
    private val selectionState: MutableState<Boolean>,
    private val scrollState: MutableState<Boolean>,
    private val animationState: MutableState<Boolean>,
    private val retryState: MutableState<Boolean>,
    private val variant: Int
) : Function1<Any?, Unit> {
    /**
     * The argument must be a Function1 taking a CoroutineScope; any other type throws
     * ClassCastException at the cast.
     */
    override fun invoke(any: Any?) {
        val onFinish: Function1<CoroutineScope, Unit> = any as Function1<CoroutineScope, Unit>
        // The same state objects are passed rather than copies, so writes inside openChannel are
        // visible to the creator of this object.
        BrowseScreen.openChannel(
            scope = this.scope,
            key = this.key,
            title = this.title,
            config = this.config,
            query = this.query,
            errorState = this.errorState,
            loadingState = this.loadingState,
            focusState = this.focusState,
            listener = this.listener,
            content = this.content,
            visibleState = this.visibleState,
            enabledState = this.enabledState,
            selectedState = this.selectedState,
            hoverState = this.hoverState,
            pressedState = this.pressedState,
            dismissState = this.dismissState,
            expandedState = this.expandedState,
            modifierHolder = this.modifierHolder,
            inputState = this.inputState,
            resultState = this.resultState,
            selectionState = this.selectionState,
            scrollState = this.scrollState,
            animationState = this.animationState,
            retryState = this.retryState,
            startOffset = if (this.variant == 0) -1 else 1,
            onFinish = onFinish
        )
    }
}
