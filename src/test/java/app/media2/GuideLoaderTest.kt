package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Serves stubs/guide/ over HTTP on 127.0.0.1 and loads it as a source's XMLTV guide.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class GuideLoaderTest {
    private val t0 = 1_767_225_600_000L // 2026-01-01T00:00:00Z
    private val minute = 60_000L
    private val requests = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            val path = exchange.requestURI.path
            val file = File("stubs/guide" + path.removeSuffix(".gz"))
            if (file.isFile) {
                // name.xml.gz is name.xml gzipped, as guides are often served.
                val body = if (path.endsWith(".gz")) ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(file.readBytes()) } }.toByteArray() else file.readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/guide.xml"

    @After
    fun stop() = server.stop(0)

    private fun loader(guideUrl: String) =
        GuideLoader({ (it as String).trim().takeUnless(String::isBlank) }, { guideUrl }, clock = { t0 })

    private class Step(val source: MutableState<Any?>, val guide: MutableState<GuideLoadState>) {
        val failed = Ref.BooleanRef()
        val unreachable = Ref.BooleanRef()
    }

    private fun step(loader: GuideLoader, before: GuideLoadState, change: (MutableState<Any?>) -> Unit = {}): Step {
        val source = mutableStateOf<Any?>("source-1")
        val window = mutableStateOf<Any?>(0)
        val result = Step(source, mutableStateOf(before))
        val load = guideLoadStep(
            loader, arrayListOf("harbour.news", "valley.weather", " "), result.failed, result.unreachable,
            "source-1", 0, source, window, result.guide,
        )
        change(source)
        runBlocking { load(before) }
        return result
    }

    private val empty = RayChannelGuideResult(emptyMap(), "")

    @Test
    fun loadsTheSourcesXmltvGuideForTheNextDay() {
        val guide = step(loader(url), empty).guide.value
        assertEquals("Programme guide", guide.message)
        assertNull(guide.error)
        // Only the channels asked for; their programmes from now to 24 hours on, sorted.
        assertEquals(setOf("harbour.news", "valley.weather"), guide.programmesByKey.keys)
        val news = guide.programmesByKey.getValue("harbour.news")
        assertEquals(listOf("Night Desk", "Morning Bulletin", "Harbour Report"), news.map { it.title })
        // +0100 is read as an offset; a programme with no stop ends where the next one starts.
        assertEquals(t0 + 30 * minute, news[1].startsAtMs)
        assertEquals(t0 + 120 * minute, news[1].endsAtMs)
        assertEquals("Ships in and out of the harbour.", news[2].description)
        assertEquals("News", news[2].category)
        // A programme that ends before it starts is skipped.
        assertEquals(listOf("Forecast"), guide.programmesByKey.getValue("valley.weather").map { it.title })
        // The programme on air: start included, end excluded.
        assertEquals("Night Desk", findCurrentProgramme(guide, "harbour.news", t0)?.title)
        assertEquals("Morning Bulletin", findCurrentProgramme(guide, "harbour.news", t0 + 30 * minute)?.title)
        assertNull(findCurrentProgramme(guide, "valley.weather", t0 + 30 * minute))
        // The same guide gzipped reads the same.
        assertEquals(guide.programmesByKey, step(loader("$url.gz"), empty).guide.value.programmesByKey)
    }

    @Test
    fun aLoadForASourceNoLongerShownIsDiscarded() {
        val before = RayChannelGuideResult(emptyMap(), "before")
        val result = step(loader(url), before) { it.value = "source-2" }
        assertSame(before, result.guide.value)
        assertFalse(result.failed.element)
    }

    @Test
    fun anUnreachableGuideSaysSoAndKeepsWhatWasLoaded() {
        val closed = ServerSocket(0).use { it.localPort }
        val failedStep = step(loader("http://127.0.0.1:$closed/guide.xml"), empty)
        val failed = failedStep.guide.value
        assertEquals(GUIDE_UNREACHABLE, failed.message)
        assertNotNull(failed.error)
        assertTrue(failedStep.failed.element)
        // The flag for the message follows the state the next load starts from.
        assertTrue(step(loader("http://127.0.0.1:$closed/guide.xml"), failed).unreachable.element)
        // A missing file fails the same way, and listings loaded before from that source stay.
        val loaded = step(loader(url), empty).guide.value
        val refused = step(loader(url.replace("guide.xml", "missing.xml")), loaded.copy(cacheOwner = url.replace("guide.xml", "missing.xml"))).guide.value
        assertEquals(loaded.programmesByKey, refused.programmesByKey)
        assertEquals("Programme guide request failed (HTTP 404)", refused.error)
    }

    @Test
    fun startingOverResetsTheStatesAndReadsTheGuideAgain() {
        val loader = loader(url)
        runBlocking { loader.load(empty, listOf("harbour.news")) { true } }
        runBlocking { loader.load(empty, listOf("valley.weather")) { true } }
        assertEquals(1, requests.get())
        val loading = mutableStateOf<Any?>(listOf("x"))
        val result = mutableStateOf<Any?>(null)
        LoadStateUpdater(loader, loading, result, null, 0).invoke(null, null)
        assertEquals(emptyList<Any>(), loading.value)
        assertEquals(RayChannelGuideResult(emptyMap(), "", null, null), result.value)
        runBlocking { loader.load(empty, listOf("harbour.news")) { true } }
        assertEquals(2, requests.get())
    }

    @Test
    fun watchLiveRunsOnlyForTheProgrammeOnAir() {
        val onAir = ChannelProgramme("Live", "", "", System.currentTimeMillis() - minute, System.currentTimeMillis() + minute)
        val later = onAir.copy(startsAtMs = onAir.endsAtMs, endsAtMs = onAir.endsAtMs + minute)
        var played = 0
        val message = mutableStateOf<Any?>(null)
        NowPlayingAction(onAir, { played++ }, false, "Not live yet", message).invoke()
        assertEquals(1, played)
        assertNull(message.value)
        NowPlayingAction(later, { played++ }, false, "Not live yet", message).invoke()
        assertEquals(1, played)
        assertEquals("Not live yet", message.value)
        NowPlayingAction(later, { played++ }, true, "Not live yet", message).invoke()
        assertNull(message.value)
    }
}
