package app.media2

/**
 * Plain holder with no checks, so selected need not appear in locales.
 */
class LanguagePickerState(
    val selected: String,
    val locales: List<*>,
    val strings: Map<*, *>,
    val choose: Function1<Any?, Any?>,
)
