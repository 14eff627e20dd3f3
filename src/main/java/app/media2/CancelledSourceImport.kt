/*
 * Value holder for a RecordSnapshot plan; equality and hash code depend only on plan, so instances
 * wrapping equal plans are interchangeable as keys.
 */
package app.media2

class CancelledSourceImport(
    val plan: RecordSnapshot,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelledSourceImport) return false
        if (this.plan != other.plan) return false

        return true
    }

    override fun hashCode(): Int {
        return this.plan.hashCode()
    }

    override fun toString() = "CancelledSourceImport(plan=${this.plan})"
}
