/*
 * Copies a binding map, compares by contents, and reverse-looks-up the first key holding a value.
 */
package app.media2

class SeatKeyIndex(map: Map<KeyBinding, Int>) {
    val map: Map<KeyBinding, Int> = map.toMap()

    fun findKeyByValue(value: Int): KeyBinding? = map.entries.firstOrNull { it.value == value }?.key

    override fun equals(other: Any?): Boolean = other is SeatKeyIndex && map == other.map

    override fun hashCode(): Int = map.hashCode()

}
