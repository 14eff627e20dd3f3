package app.paragraph

import android.text.Layout

/** A paragraph's platform text layout. */
interface ParagraphLayout {
    val layout: Layout
}
