package app.media2

/**
 * Plain holder with no checks, so selectedTag need not appear in availableTags.
 */
class LanguagePickerState(
    val selectedTag: String,
    val availableTags: List<String>,
    val strings: Map<String, String>,
    val update: (String) -> Unit,
)
