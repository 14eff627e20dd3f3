package app.callbacks2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

// Members PointerHandler's kinds call that no file held.

/** Reading: kind 5's "origin" of its drag node, the packed screen position of [offset] (positionOnScreen at 0, as the drag step DispatchFunction22 kind 23 compares it). */
fun LayoutCoordinates.toRootPosition(offset: Long): Long = localToScreen(Offset(offset)).packedValue
