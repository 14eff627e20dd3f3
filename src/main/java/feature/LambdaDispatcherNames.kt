// Names app/ui/compose/LambdaDispatcher's kinds use that no file holds, written from its use with
// only the members it reads. No file shows the composables' bodies and nothing in the app makes
// their kinds (or those of the other names): they draw nothing.
package feature

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.io.File

object SectionViews {
    @Composable
    fun Section(header: b2.g_2, section: b2.c_2) {}
}

object TextActionViews {
    @Composable
    fun TextAction(text: String, onAction: (Any?) -> Any?) {}
}

object FileViews {
    @Composable
    fun FileRow(file: File, onClick: () -> Any?) {}
}

object OptionViews {
    @Composable
    fun OptionRow(option: Option, onClick: () -> Any?) {}
}

object EntryViews {
    @Composable
    fun EntryCard(entry: Entry, modifier: Modifier) {}
}

object ValueViews {
    @Composable
    fun ValueView(value: q1.v_2, modifier: Modifier) {}
}

object ButtonViews {
    @Composable
    fun ActionButton(onClick: () -> Any?, modifier: Modifier) {}
}

object NoticeViews {
    @Composable
    fun NoticeRow(notice: Notice, onClick: () -> Any?) {}
}

class Option
class Entry
class Notice
class Subject
class ViewState
class Record

/** Told of a subject's state change (kind 3). */
fun interface StateListener {
    fun onStateChanged(subject: Subject, previous: ViewState, next: ViewState)
}

class StateObserver(val listener: StateListener)

/** An item's place in a grouped list (kind 6: group first, then index). */
class ListItem(val groupIndex: Int, val index: Int)

class ListSettings(val grouping: String)

class CodePicker(val id: Any?)

fun interface ValueTracker {
    fun onChange(current: Long, previous: Long)
}

/** A slice of a file that starts at [startOffset] (kind 14's positional read). */
class FileSlice(val startOffset: Long)

fun interface RecordComparator {
    fun compare(left: Record, right: Record): Int
}

/** The task whose result is published (kind 16), under [lock]. */
class TaskRunner {
    val lock = Any()
    var activeTask: Any? = null
    var resultPath: String? = null
    var message: String? = null
}

/**
 * R8's merged one-argument lambdas; kind 11 is foundation's text field context menu items block
 * (`addBasicTextFieldTextContextMenuComponents`' inner lambda, private there and called as the
 * library calls it).
 */
class MenuActionDispatcher(val kind: Int, val first: Any?, val second: Any?, val third: Any?) :
    (androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope) -> Unit {
    override fun invoke(scope: androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope) {
        Class.forName("androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt").declaredMethods
            .first { it.name == "addBasicTextFieldTextContextMenuComponents\$lambda\$8\$lambda\$7" }
            .apply { isAccessible = true }
            .invoke(null, first, second, third, scope)
    }
}
