package app.media2

/** A paragraph, holding its text layout. */
interface ParagraphHolder {
    val textLayout: Any?
}
