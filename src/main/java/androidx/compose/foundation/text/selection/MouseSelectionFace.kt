package androidx.compose.foundation.text.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * A face of foundation's internal MouseSelectionObserver that takes each Offset as its packed Long, so that the
 * app's merged Java class app.media2.ElfImageInfo (whose R8 name for it was j2.j) can implement it: Java can't
 * name the observer's Offset-mangled members, box an Offset, or call the registrar's mangled notifySelectionUpdate.
 */
internal interface MouseSelectionFace : MouseSelectionObserver {
    fun onExtend(downPosition: Long): Boolean
    fun onExtendDrag(dragPosition: Long): Boolean
    fun onStart(downPosition: Long, adjustment: SelectionAdjustment, clickCount: Int): Boolean
    fun onDrag(dragPosition: Long, adjustment: SelectionAdjustment): Boolean

    override fun onExtend(downPosition: Offset): Boolean = onExtend(downPosition.packedValue)
    override fun onExtendDrag(dragPosition: Offset): Boolean = onExtendDrag(dragPosition.packedValue)
    override fun onStart(downPosition: Offset, adjustment: SelectionAdjustment, clickCount: Int): Boolean =
        onStart(downPosition.packedValue, adjustment, clickCount)
    override fun onDrag(dragPosition: Offset, adjustment: SelectionAdjustment): Boolean =
        onDrag(dragPosition.packedValue, adjustment)

    companion object {
        /** The boxed Offset of [packedValue], as the registrar's callbacks take it. */
        @JvmStatic
        fun offset(packedValue: Long): Any = Offset(packedValue)

        /** [SelectionRegistrar.notifySelectionUpdate] with its positions as packed Longs. */
        @JvmStatic
        fun notifySelectionUpdate(
            registrar: SelectionRegistrar,
            layoutCoordinates: LayoutCoordinates,
            newPosition: Long,
            previousPosition: Long,
            isStartHandle: Boolean,
            adjustment: SelectionAdjustment,
            isInTouchMode: Boolean,
        ): Boolean = registrar.notifySelectionUpdate(
            layoutCoordinates, Offset(newPosition), Offset(previousPosition), isStartHandle, adjustment, isInTouchMode
        )
    }
}
