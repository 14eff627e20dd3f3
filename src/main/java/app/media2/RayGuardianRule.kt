/*
 * Holds a rule's key, label, sensitivity and action as Java-visible fields.
 */
package app.media2

data class RayGuardianRule(
    @JvmField val key: String,
    @JvmField val label: String,
    @JvmField val sensitivity: String,
    @JvmField val action: String
)
