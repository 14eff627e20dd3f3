package app.media2

/**
 * The panels of the TV player's settings menu. Main is the top; Style and Speed open from it, and
 * the five text panels open from Style (GoBackAction and the back chevron go by these ordinals).
 */
enum class MenuSection(val label: String) {
    Main("Settings"),
    Style("Subtitle style"),
    CaseTemplate("Case"),
    TextColor("Text color"),
    BackgroundColor("Background"),
    TextSize("Text size"),
    Layout("Lines"),
    Speed("Speed"),
}
