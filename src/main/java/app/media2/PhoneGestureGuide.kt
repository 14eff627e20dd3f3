package app.media2

/**
 * Equality and hashCode cover all four fields, including icon.
 */
data class PhoneGestureGuide(
    val icon: q3.e_2,
    val title: String,
    val detail: String,
    val badge: String
)
