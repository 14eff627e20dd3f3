package app.ui

import androidx.compose.ui.unit.IntRect

/** An anchor's bounds, as HolderWrapper's popup kind names them. */
typealias LazyItemsSnapshot = IntRect

/** A packed text unit: the type in bits 32-39, the value's float bits in the low 32 (Compose's TextUnit). */
object PackedUnit {
    @JvmStatic
    fun rawType(value: Long): Long = value and 0xFF00000000L

    @JvmStatic
    fun rawValue(value: Long): Float = Float.fromBits((value and 0xFFFFFFFFL).toInt())
}

object UnitType {
    @JvmStatic
    fun isSame(a: Long, b: Long): Boolean = a == b
}

/** Something holding a packed offset (x high, y low). */
interface Slot {
    val packedValue: Long
}
