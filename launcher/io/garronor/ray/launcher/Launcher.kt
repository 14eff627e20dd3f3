package io.garronor.ray.launcher

import android.app.Activity
import app.media2.TestAndroidKeyStore
import android.app.Application
import android.app.Service
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.MimeTypes
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command's launcher. Robolectric is the app's host here: this boots it with the app's
 * manifest, creates the application, opens the launcher activity (phone, or television with --tv)
 * and plays a user's steps, writing a PNG and a text dump of the screen after each.
 *
 * Steps: `tap:<text or description>`, `type:<text>` (into the focused field),
 * `key:<DPAD_UP|DPAD_DOWN|DPAD_LEFT|DPAD_RIGHT|DPAD_CENTER|ENTER|BACK|ESCAPE|...>`, `wait:<ms>`,
 * `open:<url or file>` (a VIEW intent), `allow` / `deny` (the pending permission dialog),
 * `notification:<action>` (presses that action of the app's notification).
 * `--video FILE` (repeatable) puts a video file into the device's media store before the start,
 * as Android's media scanner would.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        var tv = false
        var out = File("target/run")
        val steps = mutableListOf<String>()
        val videos = mutableListOf<String>()
        var i = 0
        while (i < args.size) {
            when (val a = args[i]) {
                "--tv" -> tv = true
                "--phone" -> tv = false
                "--out" -> out = File(args[++i])
                "--video" -> videos += File(args[++i]).absolutePath
                else -> steps += a
            }
            i++
        }
        System.setProperty("ray.launcher.tv", tv.toString())
        System.setProperty("ray.launcher.out", out.absolutePath)
        System.setProperty("ray.launcher.steps", steps.joinToString("\u0000"))
        System.setProperty("ray.launcher.videos", videos.joinToString("\u0000"))
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // Threads the app started may still run; the run is over.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(shadows = [ShadowJobTable::class, ShadowJobNotification::class, ShadowProxyFiles::class, ShadowMagnifier::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    class Run {
        @Test
        fun run() {
            val tv = System.getProperty("ray.launcher.tv") == "true"
            val out = File(System.getProperty("ray.launcher.out")!!).apply { deleteRecursively(); mkdirs() }
            val steps = System.getProperty("ray.launcher.steps").orEmpty().split('\u0000').filter { it.isNotEmpty() }
            val videos = System.getProperty("ray.launcher.videos").orEmpty().split('\u0000').filter { it.isNotEmpty() }
            Session(tv, out, videos.map(::File)).play(steps)
        }
    }
}

/** One run: the activities on screen, and Android's part for what the app hands to the system. */
class Session(private val tv: Boolean, private val out: File, private val videos: List<File> = emptyList()) {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<ActivityController<out Activity>>()
    private var shot = 0

    fun play(steps: List<String>) {
        // A phone of 393 x 851 dp, or a 960 x 540 dp television, at one pixel a dp.
        RuntimeEnvironment.setQualifiers(if (tv) "w960dp-h540dp-land-television-mdpi" else "w393dp-h851dp-port-mdpi")
        if (tv) {
            val modes = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        }
        // Frames come as a display's vsync brings them: one each frame's time of the clock that
        // settle() moves on. Robolectric's own choreographer runs a frame asked for in a frame at
        // once, moving the clock itself, so that the looper never runs out of due work while
        // something asks for every frame (a popup, such as a text field's cursor handle, checks
        // its place on screen in each).
        ShadowChoreographer.setPaused(true)
        // The device's Android Keystore (the nearby PC's device credential), as the tests have it.
        TestAndroidKeyStore.install()
        // The device's AAC decoder, played by Robolectric: each AAC frame becomes 1024 silent mono
        // 16-bit samples, so that a video's audio track is selected and its audio can be extracted.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 44100, 1)).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder(
            "c2.android.aac.decoder",
            ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> input.position(input.limit()); output.put(ByteArray(2048)) },
        )
        // The device's media store, with the videos the run names, as the scanner leaves them.
        MediaStoreScanner.install()
        for (video in videos) println("  media store: ${MediaStoreScanner.scan(app, video)} <- $video")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest has no launcher activity")
        open(launch)
        settle(1000)
        record("start")
        for (step in steps) {
            val verb = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            println("step: $step")
            when (verb) {
                "tap" -> tap(arg)
                "type" -> type(arg)
                "key" -> key(arg)
                "wait" -> settle(arg.toLong())
                "open" -> open(viewIntent(arg))
                "allow", "deny" -> answerPermissions(verb == "allow")
                "notification" -> Notifications.press(app, arg)
                else -> error("unknown step: $step")
            }
            settle(500)
            record(step)
        }
        while (activities.isNotEmpty()) activities.removeLast().pause().stop().destroy()
    }

    // --- Activities -------------------------------------------------------------------------

    private val current: Activity? get() = activities.lastOrNull()?.get()

    private fun open(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (info == null || info.activityInfo.packageName != app.packageName) {
            println("  (the system would open: $intent)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<Activity>
        val resolved = Intent(intent).setClassName(app, info.activityInfo.name)
        current?.let { activities.last().pause() }
        activities.addLast(Robolectric.buildActivity(cls, resolved).setup())
    }

    /** A link opened from another app carries no type; a file opened from a file manager has its type. */
    private fun viewIntent(target: String): Intent {
        if (target.contains("://")) return Intent(Intent.ACTION_VIEW, Uri.parse(target))
        val uri = Uri.fromFile(File(target).absoluteFile)
        val type = android.webkit.MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeExtension.of(uri))
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
    }

    /** Plays the system's part: activities, services and results the app asked for. */
    private fun systemTurn() {
        val shadowApp = shadowOf(app)
        while (true) {
            val next = current?.let { shadowOf(it).nextStartedActivity } ?: shadowApp.nextStartedActivity ?: break
            open(next)
        }
        while (true) {
            val service = shadowApp.nextStartedService ?: break
            Services.start(app, service)
        }
        Services.reap()
        Jobs.run(app)
        val top = activities.lastOrNull() ?: return
        if (top.get().isFinishing) {
            val finished = activities.removeLast()
            val shadow = shadowOf(finished.get())
            println("  ${finished.get().javaClass.simpleName} finished: result ${shadow.resultCode}" +
                (shadow.resultIntent?.extras?.let { b -> " " + b.keySet().associateWith { b.get(it) } } ?: ""))
            finished.pause().stop().destroy()
            activities.lastOrNull()?.resume()
        }
    }

    private fun answerPermissions(grant: Boolean) {
        val activity = current ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: run { println("  (no permission dialog)"); return }
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        else shadowOf(app).denyPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // As the system's answer does (dispatchRequestPermissionsResult): the activity may ask again.
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(activity, false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    // --- Input ------------------------------------------------------------------------------

    /** The windows on screen, bottom first (the activity, then dialogs, sheets and popups). */
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).toList().filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }
    }

    private fun tap(label: String) {
        for (root in roots().asReversed()) {
            for (compose in composeRoots(root)) {
                // A text that reads the label exactly goes before one that only holds it.
                val match = { s: SemanticsNode -> s.find { nodeMatches(it, label, exact = true) } ?: s.find { nodeMatches(it, label) } }
                var node = match(compose.semanticsOwner.rootSemanticsNode) ?: continue
                // A node below or above the window (its clipped bounds empty) is first scrolled into it, as a finger would.
                val y = node.positionInWindow.y + node.size.height / 2f
                val scroller = generateSequence(node.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }
                if (scroller != null && (y < 0 || y > compose.view.rootView.height)) {
                    scroller.config[SemanticsActions.ScrollBy].action?.invoke(0f, y - scroller.boundsInWindow.center.y)
                    settle(500)
                    compose.measureAndLayoutForTest()
                    node = match(compose.semanticsOwner.rootSemanticsNode) ?: node
                }
                val bounds = node.boundsInWindow
                touch(compose.view.rootView, (bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2)
                return
            }
            val view = root.find { it.isShown && viewMatches(it, label) } ?: continue
            val xy = IntArray(2).also { view.getLocationInWindow(it) }
            touch(view.rootView, xy[0] + view.width / 2f, xy[1] + view.height / 2f)
            return
        }
        error("nothing on screen reads \"$label\"")
    }

    private fun touch(root: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        settle(50)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun type(text: String) {
        for (root in roots().asReversed()) for (compose in composeRoots(root)) {
            val node = compose.semanticsOwner.unmergedRootSemanticsNode
                .find { it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.contains(SemanticsActions.SetText) }
                ?: continue
            val insert = node.config.getOrNull(SemanticsActions.InsertTextAtCursor)?.action
            if (insert != null) insert(AnnotatedString(text))
            else {
                val old = node.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
                node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(old + text))
            }
            return
        }
        val edit = roots().asReversed().firstNotNullOfOrNull { it.findFocus() as? TextView }
            ?: error("no focused text field")
        edit.append(text)
    }

    private fun key(name: String) {
        val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key: $name" }
        // Through the window's input stages, as the system delivers keys: a key no view takes
        // moves the focus there (D-pad), or reaches the activity (Back).
        val window = roots().lastOrNull()?.viewRootImpl ?: return
        val down = SystemClock.uptimeMillis()
        window.dispatchInputEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0))
        settle(30)
        window.dispatchInputEvent(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
    }

    // --- Time -------------------------------------------------------------------------------

    /** Gives the window focus to the topmost window, as the window manager does. */
    private fun focusTopWindow() {
        val roots = roots()
        roots.forEachIndexed { i, root ->
            val top = i == roots.lastIndex
            if (root.hasWindowFocus() != top) root.viewRootImpl?.windowFocusChanged(top)
        }
    }

    /** Lets ms pass on the main looper's clock and in real time, so that the app's threads go on. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            focusTopWindow()
            val step = minOf(16L, left)
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            // Each frame lays out the compose roots, as a display's draw does (a page scrolls to the focused item).
            for (root in roots()) for (compose in composeRoots(root)) compose.measureAndLayoutForTest()
            left -= step
            systemTurn()
        }
    }

    // --- Output -----------------------------------------------------------------------------

    private fun record(step: String) {
        shot++
        val name = "%02d-%s".format(shot, step.replace(Regex("[^A-Za-z0-9]+"), "-").trim('-').take(40))
        val roots = roots()
        val base = roots.firstOrNull()
        if (base != null && base.width > 0 && base.height > 0) {
            val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            for (root in roots) {
                val xy = IntArray(2).also { root.getLocationOnScreen(it) }
                canvas.save()
                canvas.translate(xy[0].toFloat(), xy[1].toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val text = StringBuilder()
        text.append("after: $step\nactivity: ${current?.javaClass?.name}\n")
        for (root in roots) dumpView(root, text, 0)
        File(out, "$name.txt").writeText(text.toString())
        println("  wrote ${File(out, name).path}.png/.txt")
    }

    private fun dumpView(view: View, text: StringBuilder, depth: Int) {
        if (!view.isShown) return
        if (view is ViewRootForTest) {
            dumpNode(view.semanticsOwner.rootSemanticsNode, text, depth)
            return
        }
        val own = listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() },
            view.contentDescription?.toString()?.let { "[$it]" })
        if (own.isNotEmpty()) text.append("  ".repeat(depth)).append(own.joinToString(" ")).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dumpView(view.getChildAt(i), text, depth + 1)
    }

    private fun dumpNode(node: SemanticsNode, text: StringBuilder, depth: Int) {
        val c = node.config
        val parts = mutableListOf<String>()
        c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() }?.let { parts += it }
        c.getOrNull(SemanticsProperties.EditableText)?.let { parts += "field: \"$it\"" }
        c.getOrNull(SemanticsProperties.ContentDescription)?.let { parts += "[${it.joinToString(" ")}]" }
        c.getOrNull(SemanticsProperties.Role)?.let { parts += "<$it>" }
        if (c.getOrNull(SemanticsProperties.Focused) == true) parts += "(focused)"
        if (c.getOrNull(SemanticsProperties.Selected) == true) parts += "(selected)"
        c.getOrNull(SemanticsProperties.ToggleableState)?.let { parts += "($it)" }
        if (c.contains(SemanticsActions.OnClick) && parts.isNotEmpty()) parts += "(clickable)"
        val next = if (parts.isNotEmpty()) {
            text.append("  ".repeat(depth)).append(parts.joinToString(" ")).append('\n'); depth + 1
        } else depth
        node.children.forEach { dumpNode(it, text, next) }
    }

    // --- Finding things ---------------------------------------------------------------------

    private fun composeRoots(view: View): List<ViewRootForTest> = buildList {
        if (view is ViewRootForTest) add(view)
        else if (view is ViewGroup) for (i in 0 until view.childCount) addAll(composeRoots(view.getChildAt(i)))
    }

    private fun nodeMatches(node: SemanticsNode, label: String, exact: Boolean = false): Boolean {
        val c = node.config
        val texts = c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            c.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        return texts.any { it == label } || !exact && texts.any { it.contains(label, ignoreCase = true) } && node.isShownNode()
    }

    private fun SemanticsNode.isShownNode() = !boundsInWindow.isEmpty

    private fun viewMatches(view: View, label: String) =
        (view as? TextView)?.text?.toString()?.contains(label, ignoreCase = true) == true ||
            view.contentDescription?.toString()?.contains(label, ignoreCase = true) == true

    private fun SemanticsNode.find(predicate: (SemanticsNode) -> Boolean): SemanticsNode? {
        if (predicate(this)) return this
        for (child in children) child.find(predicate)?.let { return it }
        return null
    }

    private fun View.find(predicate: (View) -> Boolean): View? {
        if (predicate(this)) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(predicate)?.let { return it }
        return null
    }
}

/** The file extension of a URI's last path segment, for the VIEW intent's type. */
object MimeExtension {
    fun of(uri: Uri): String = uri.lastPathSegment.orEmpty().substringAfterLast('.', "").lowercase()
}

/**
 * Starts the app's own services the way the system would when the app asks for them: a service
 * that runs gets each further start, and one that stopped itself is destroyed.
 */
object Services {
    private val running = LinkedHashMap<String, ServiceController<out Service>>()

    private var host: Application? = null

    fun start(app: Application, intent: Intent): Service? {
        val component = intent.component ?: return null
        if (component.packageName != app.packageName) return null
        if (host !== app) running.clear().also { host = app }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Service>
        println("  starting service ${cls.simpleName}")
        val controller = running.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }
        controller.withIntent(intent).startCommand(0, ++startIds)
        return controller.get()
    }

    /** Destroys the services that stopped themselves. */
    fun reap() {
        val stopped = running.filterValues { shadowOf(it.get()).isStoppedBySelf }
        for ((name, controller) in stopped) {
            println("  service ${controller.get().javaClass.simpleName} stopped")
            controller.destroy()
            running.remove(name)
        }
    }

    private var startIds = 0
}
