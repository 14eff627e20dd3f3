package app.media2

/**
 * Plain value holder. Equality compares all four text fields.
 */
data class RayGuardianRule(
    val key: String,
    val label: String,
    val sensitivity: String,
    val action: String
)
