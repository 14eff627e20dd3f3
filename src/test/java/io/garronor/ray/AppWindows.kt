package io.garronor.ray

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** The app's windows under Robolectric, for the tests that drive the running app through them. */
internal object AppWindows {
    /** Lets the main looper follow real time until [done] holds, for at most 20 s. */
    fun runUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var last = System.nanoTime()
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out" }
            Thread.sleep(10)
            // The top window has the focus, as the system gives it.
            windows().lastOrNull()?.let { if (!it.hasWindowFocus()) it.viewRootImpl?.windowFocusChanged(true) }
            // Compose lays out new content when its view draws: each window draws, as a frame would.
            windows().forEach { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))) }
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.NANOSECONDS)
            last = now
        }
    }

    /** The root views of the app's windows (the activity and its dialogs). */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    fun <T> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }
}
