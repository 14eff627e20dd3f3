package io.garronor.ray

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** The app's windows under Robolectric, for the tests that drive the running app through them. */
internal object AppWindows {
    /** The most a frame of runUntil (and the drivers' like it) moves the app's clock on. */
    const val FRAME_NANOS = 50_000_000L

    /**
     * Lets the main looper's clock follow real time until [done] holds, for at most 60 s of that
     * clock. A frame moves the clock on by 50 ms at most: on a busy machine, whose frames come
     * slowly, the app's clock slows with them, and the app has as many frames before the bound.
     */
    fun runUntil(done: () -> Boolean) {
        val deadline = SystemClock.uptimeMillis() + 60_000
        var last = System.nanoTime()
        while (!done()) {
            check(SystemClock.uptimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            // The top window has the focus, as the system gives it.
            windows().lastOrNull()?.let { if (!it.hasWindowFocus()) it.viewRootImpl?.windowFocusChanged(true) }
            // Compose lays out new content when its view draws: each window draws, as a frame would.
            windows().forEach { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))) }
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(minOf(now - last, FRAME_NANOS), TimeUnit.NANOSECONDS)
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

    private fun nodes(window: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return find(window, ViewRootForTest::class.java)?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty()
    }

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    /** The texts of every window's semantics nodes. */
    fun texts() = windows().flatMap { nodes(it) }.flatMap { it.texts() }

    /** Taps what reads [label] in the topmost window that shows it. */
    fun tap(label: String) {
        var node: SemanticsNode? = windows().reversed().firstNotNullOf { w -> nodes(w).firstOrNull { n -> n.texts().any { it == label } } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
