package app.media2

import androidx.compose.ui.Modifier
import androidx.compose.runtime.currentComposer
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import handlers.GuideAction
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

// The Guide section of browse (ChannelGuide) over a served XMLTV guide: stubs/guide/guide.xml, and
// /live.xml written around the current time for watching live.
@Config(application = android.app.Application::class, qualifiers = "w1280dp-h720dp")
@RunWith(RobolectricTestRunner::class)
class ChannelGuideTest {
    private val t0 = 1_767_225_600_000L // 2026-01-01T00:00:00Z
    private val zone = TimeZone.getDefault()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/live.xml") liveGuide().toByteArray() else File("stubs/guide" + exchange.requestURI.path).readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val channels = listOf(
        RayChannel("1", "Harbour News", "", "", "", "http://127.0.0.1/news.m3u8", guideKey = "harbour.news"),
        RayChannel("2", "Valley Weather", "", "", "", "http://127.0.0.1/weather.m3u8", guideKey = "valley.weather"),
        RayChannel("3", "Field Sports", "", "", "", "http://127.0.0.1/sports.m3u8", guideKey = "field.sports"),
    )
    private val played = ArrayList<Any?>()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    init {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    /** The activity is closed and the looper run, so no work Compose posted is dropped before the next test. */
    @After
    fun stop() {
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
        server.stop(0)
        TimeZone.setDefault(zone)
    }

    private fun liveGuide(): String {
        val format = SimpleDateFormat("yyyyMMddHHmmss Z").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        fun programme(title: String, from: Long, to: Long) =
            "<programme start=\"${format.format(Date(from))}\" stop=\"${format.format(Date(to))}\" channel=\"harbour.news\"><title>$title</title></programme>"
        return "<tv>" + programme("Live Desk", now - 600_000, now + 3_000_000) + programme("Later Show", now + 3_000_000, now + 6_600_000) + "</tv>"
    }

    private fun show(path: String, clock: () -> Long) =
        show(GuideAction(20, GuideLoader(GuideKeySelector(9), { "http://127.0.0.1:${server.address.port}$path" }, clock = clock), clock))

    private fun show(action: GuideAction, shown: List<RayChannel> = channels) {
        activity.setContent {
            ImportCounts.channelGuide(
                shown, action.guide.value, 0, { _, _ -> }, { played += it }, "3 channels", {}, {}, {}, {}, action, false, false, {},
                Modifier, currentComposer, 0,
            )
        }
        // The shown window has the focus, as on a device (the guide serves focus requests only then).
        controller.windowFocusChanged(true)
    }

    private fun root(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    /** The channel's own guide opens in a dialog window over the activity's. */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots() = listOfNotNull(root(activity.window.decorView), dialog()?.window?.decorView?.let(::root))

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        roots().forEach { it.measureAndLayoutForTest() }
    }

    private fun nodes(): List<SemanticsNode> {
        idle()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return roots().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts() = nodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /** Runs the app until [condition] holds, for at most 1000 idle() (20 s of the app's clock, and of sleeps for the guide's loads). */
    private fun waitFor(condition: () -> Boolean) {
        var rounds = 0
        while (!condition() && rounds++ < 1000) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(texts().toString(), condition())
    }

    /** The programme tile (the focusable node) that shows this title. */
    private fun tile(title: String): SemanticsNode {
        val text = nodes().first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == title } }
        return generateSequence(text) { it.parent }.first { SemanticsActions.OnClick in it.config }
    }

    private fun textsUnder(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { textsUnder(it) }

    private fun focused(): String? =
        nodes().firstOrNull { it.config.getOrElse(SemanticsProperties.Focused) { false } }?.let { textsUnder(it).firstOrNull() }

    private fun press(code: Int) {
        val window = dialog() ?: activity
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    @Test
    fun theGuideShowsTheServedProgrammesAtTheirTimes() {
        show("/guide.xml") { t0 }
        waitFor { "Night Desk" in texts() }
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Harbour News", "Morning Bulletin", "Harbour Report", "Forecast", "Match Day", "00:00", "01:00")))
        // The next day's programme is past the 24 hours the guide shows.
        assertFalse("Tomorrow's Report" in shown)
        assertTrue(shown.toString(), "23:00\u201300:30" in shown && "00:30\u201302:00" in shown)
        // 300 dp an hour from the current hour; a programme on air already starts at the line's start.
        val density = activity.resources.displayMetrics.density
        val left = { title: String -> tile(title).positionInRoot.x }
        assertEquals(150f * density, left("Morning Bulletin") - left("Night Desk"), 1f)
        assertEquals(600f * density, left("Harbour Report") - left("Night Desk"), 1f)
        assertEquals(left("Night Desk"), left("Match Day"), 1f)
    }

    @Test
    fun theRemoteMovesBetweenProgrammes() {
        show("/guide.xml") { t0 }
        waitFor { "Night Desk" in texts() }
        tile("Night Desk").config[SemanticsActions.RequestFocus].action!!.invoke()
        waitFor { focused() == "Night Desk" }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor { focused() == "Morning Bulletin" }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor { focused() == "Harbour Report" }
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        waitFor { focused() == "Morning Bulletin" }
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        waitFor { focused() == "Night Desk" }
        // Left of the first programme is the channel's own button, and right goes back.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        waitFor { focused() == "Harbour News" }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor { focused() == "Night Desk" }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor { focused() == "Morning Bulletin" }
        // Down keeps the time (00:30): the next channel's programme nearest it, then the one on air then.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor { focused() == "Forecast" }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor { focused() == "Match Day" }
        press(KeyEvent.KEYCODE_DPAD_UP)
        waitFor { focused() == "Forecast" }
    }

    @Test
    fun watchLivePlaysTheChannelOfTheProgrammeOnAir() {
        show("/live.xml", System::currentTimeMillis)
        waitFor { "Later Show" in texts() }
        tile("Live Desk").config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertEquals(listOf(channels[0]), played)
        // The channel's own button watches it too.
        tile("Harbour News").config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertEquals(listOf(channels[0], channels[0]), played)
    }

    @Test
    fun aProgrammeNotOnAirOpensTheChannelsOwnGuide() {
        show("/live.xml", System::currentTimeMillis)
        waitFor { "Later Show" in texts() }
        tile("Later Show").config[SemanticsActions.OnClick].action!!.invoke()
        // The phone's guide of the channel (ProgrammeGuideContent): its upcoming programmes, the one on air marked.
        waitFor { "Harbour News \u2022 2 upcoming" in texts() }
        assertTrue(played.isEmpty())
        assertTrue(texts().toString(), texts().containsAll(listOf("Programme Guide", "Live Desk", "Later Show", "NOW")))
        tile("Watch live").config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { "Programme Guide" !in texts() }
        assertEquals(listOf(channels[0]), played)
    }

    @Test
    @Config(qualifiers = "+television")
    fun onTelevisionTheChannelsGuideFocusesTheProgrammeAndWatchesTheOneOnAir() {
        show("/live.xml", System::currentTimeMillis)
        waitFor { "Later Show" in texts() }
        tile("Later Show").config[SemanticsActions.OnClick].action!!.invoke()
        // ProgrammeGuideScreen opens on the programme selected, which takes the focus.
        waitFor { "2 programmes \u2022 Next 24 hours" in texts() }
        waitFor { focused()?.let { "Later Show" in textsUnder(nodes().first { n -> n.config.getOrElse(SemanticsProperties.Focused) { false } }) } == true }
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor { played.isNotEmpty() }
        assertEquals(listOf(channels[0]), played)
    }

    @Test
    fun aSourceWithoutXmltvAsksTheBackendsGuideBatchesAndShowsTheirRefusal() {
        // The test begins behind the sign-in: the store holds the account and its session.
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        api.store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val loader = GuideLoader(GuideKeySelector(9), { null }, { PageListLambda().fetchGuide(api.store.currentAccount(), it, api) })
        show(GuideAction(20, loader))
        // The stand-in refuses the licence, and the guide says it couldn't be reached.
        waitFor { GUIDE_UNREACHABLE in texts() }
        assertTrue(texts().containsAll(listOf("Harbour News", "Programme listings unavailable")))
    }

    @Test
    fun theNextPageOfChannelsLoadsAsTheListReachesItsEnd() {
        // 60 channels without guide keys, then one with; a load asks for 60 channels at a time.
        val many = List(60) { RayChannel("x$it", "Channel $it", "", "", "", "http://127.0.0.1/$it.m3u8") } + channels[0]
        show(GuideAction(20, GuideLoader(GuideKeySelector(9), { "http://127.0.0.1:${server.address.port}/guide.xml" }, clock = { t0 }), { t0 }), many)
        waitFor { "The loaded channels do not include guide identifiers." in texts() }
        assertFalse("Night Desk" in texts())
        val list = nodes().first { SemanticsActions.ScrollToIndex in it.config }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(many.size)
        waitFor { "Night Desk" in texts() }
    }
}
