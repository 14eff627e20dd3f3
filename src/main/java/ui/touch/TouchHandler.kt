package ui.touch

import android.view.MotionEvent

/** A pointer interop filter's touch handler (PointerInteropFilter.onTouchEvent). */
typealias TouchHandler = (MotionEvent) -> Boolean
