package app.core

/**
 * The type of the third object ComposableAdapter's six-argument constructor takes. No file shows
 * more of it, and nothing makes one.
 */
interface ThemeSetting
