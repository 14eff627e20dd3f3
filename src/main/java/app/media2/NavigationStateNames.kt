package app.media2

/**
 * The dialog NavigationStateAction kind 11 opens, after clearing a selection set and a search text;
 * no file names another kind of it.
 */
enum class DialogKind { PlaylistPicker }
