package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The names SubmitAction (first commit) calls that no file holds. Its variant 2 is the network
// folder dialog's primary button (NetworkFolderScreen builds it); variants 0 and 1 hand their
// captured values to SourceForm.render with a step of -1 or 1. No file in the tree makes those two
// variants or shows that function's body or its types' members, so they hold none and render
// changes nothing.

class SourceFormConfig

class SourceFormOptions

object SourceForm {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun render(
        name: String,
        items: List<*>,
        extraItems: List<*>,
        scope: CoroutineScope,
        busy: MutableState<*>,
        pending: MutableState<*>,
        selection: MutableState<*>,
        result: MutableState<*>,
        config: SourceFormConfig,
        description: String,
        options: SourceFormOptions,
        extra: Any?,
        token: MutableState<*>,
        status: MutableState<*>,
        message: MutableState<*>,
        loading: MutableState<*>,
        task: MutableState<*>,
        onFileSelected: (Any?) -> Any?,
        session: MutableState<*>,
        cursor: MutableState<*>,
        state: MutableState<*>,
        refresh: MutableState<*>,
        step: Int,
    ) {
    }
}
