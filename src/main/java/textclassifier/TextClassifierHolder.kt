package textclassifier

import android.content.Context
import android.view.textclassifier.TextClassifier

/** The kind of text widget a classification session is created for. */
enum class WidgetKind { EditText, TextView }

/** Holds the text classification session SuspendTaskLambda kind 16 creates for a widget. */
class TextClassifierHolder(val context: Context, val widgetKind: WidgetKind) {
    var session: TextClassifier? = null
}
