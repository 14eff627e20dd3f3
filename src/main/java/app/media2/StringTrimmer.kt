/*
 * Function object returning its argument with surrounding whitespace trimmed.
 */
package app.media2

public object StringTrimmer :  (String) -> String {
    override operator fun invoke(s: String): String = s.trim()
}
