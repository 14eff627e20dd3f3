package app.video

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.view.SurfaceView
import android.window.SurfaceSyncGroup
import state.MutableValue

// On API 34, marks the pending SurfaceSyncGroup as ready once a frame has been dispatched, then clears it.
internal class SyncSurfaceView(context: Context, val syncGroupHolder: MutableValue<Any?>): SurfaceView(context) {
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after super.dispatchDraw, so the group is marked ready only once a frame has been
        // drawn.
        if (Build.VERSION.SDK_INT == 34) {
            val syncGroup = syncGroupHolder.value as SurfaceSyncGroup?
            syncGroup?.markSyncReady()
            // Cleared so the same group is never marked ready twice.
            syncGroupHolder.value = null
        }
    }
}
