/*
 * Holds a span's type, payload and end, and prints it as Box.
 */
package app.media2

data class TypedSpan(val type: String, val payload: Int, val end: Int) {
    override fun toString(): String = "Box(type=$type, payload=$payload, end=$end)"
}
