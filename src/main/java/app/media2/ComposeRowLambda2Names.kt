package app.media2

import androidx.compose.ui.focus.FocusState

/**
 * R8's merged click of a row over one value (ComposeRowLambda2): [callback] takes [value]. Kinds 0
 * and 1 are a playlist row's open and mark, 3 a filter option's pick, 6 a language option's choice;
 * the file names the last two CallbackAction, whose built class is another shape, so they are read
 * as kinds of this one.
 */
class MediaItemAction(private val callback: Any?, private val value: Any?, @Suppress("unused") private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (callback as (Any?) -> Any?)(value)
    }
}

/**
 * A value of a filter (ComposeRowLambda2 kind 1; PlayerContentLambda3 kind 10's "Any" row stands
 * above them): shown as [name] over [detail], chosen by [key], a group over its [children].
 */
class OptionNode(val key: String, val name: String, val detail: String, val children: List<OptionNode>)

/**
 * A filter group's row (ComposeRowLambda2 kind 1), a reading: a group with values opens or closes
 * (the open one's key in [expandedKey]), a value alone is picked through [onPick].
 */
class GroupToggleAction(
    private val node: OptionNode,
    private val onPick: (Any?) -> Any?,
    private val isExpanded: Boolean,
    private val expandedKey: androidx.compose.runtime.MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (node.children.isEmpty()) onPick(node) else (expandedKey as androidx.compose.runtime.MutableState<Any?>).value = if (isExpanded) null else node.key
    }
}

/**
 * A row's callback bound to its value: kind 0 is a file row's press (ListItemContent.java), which hands
 * [value] to [target]; kind 23 a language row's focus (ComposeRowLambda2 kind 2), which tells [target]
 * [value] once focused.
 */
@Suppress("UNCHECKED_CAST")
class BoundCallback(@Suppress("unused") private val kind: Int, private val target: Any?, private val value: Any?) : () -> Unit, (FocusState) -> Unit {
    override fun invoke() {
        (target as (Any?) -> Any?).invoke(value)
    }

    override fun invoke(state: FocusState) {
        if (state.isFocused) (target as (Any?) -> Any?).invoke(value)
    }
}

// Reading: the language an option stands for, as the language rows (PlaybackPanels.subtitleSettingsItem) take it: the option itself.
fun RayLanguage.icon(): RayLanguage = this
