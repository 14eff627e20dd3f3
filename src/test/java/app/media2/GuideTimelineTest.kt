package app.media2

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.view.KeyEvent as NativeKeyEvent

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class GuideTimelineTest {
    private val hour = 3_600_000L
    private val entries = listOf("a", "b", "c").mapIndexed { i, key ->
        RayGuideTimelineEntry(ChannelProgramme(key, "", "", i * hour, (i + 1) * hour), i * hour, (i + 1) * hour, key)
    }
    private val selected = ArrayList<RayGuideFocusTarget>()
    private val pending = mutableStateOf<RayGuideFocusRequest?>(null)

    private fun press(current: Int, code: Int, action: Int = NativeKeyEvent.ACTION_DOWN): Any =
        DpadFocusHandler(
            false, "news", entries[current], entries, { selected.add(it) }, pending,
            mutableLongStateOf(4L), mutableStateOf(null), mutableLongStateOf(hour / 2),
        ).invoke(KeyEvent(NativeKeyEvent(action, code)))

    @Test
    fun dpadMovesAlongTheChannelsProgrammes() {
        assertEquals(true, press(1, NativeKeyEvent.KEYCODE_DPAD_RIGHT))
        // The next programme, anchored at its start.
        assertEquals(RayGuideFocusTarget("news", "c", 2 * hour), selected.last())
        // Left of the first programme is the channel itself.
        press(0, NativeKeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(RayGuideFocusTarget("news"), selected.last())
        // Right of the last: consumed, nothing selected; key up and other keys move nothing.
        assertEquals(true, press(2, NativeKeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(true, press(1, NativeKeyEvent.KEYCODE_DPAD_RIGHT, NativeKeyEvent.ACTION_UP))
        assertEquals(false, press(1, NativeKeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals(2, selected.size)
        // A pending request of another revision moves from the programme on air at its time.
        pending.value = RayGuideFocusRequest(this, 5L, RayGuideFocusTarget("news", null, 2 * hour + 1))
        press(0, NativeKeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(RayGuideFocusTarget("news", "b", hour), selected.last())
        // Without one on air, the nearest programme counts.
        assertEquals("c", findNearestEntry(entries, RayGuideFocusTarget("news", null, 5 * hour))?.key)
        assertEquals("a", findNearestEntry(entries, RayGuideFocusTarget("news", "gone", -hour))?.key)
        assertTrue(findNearestEntry(entries, RayGuideFocusTarget("news")) == null)
        assertFalse(findNearestEntry(emptyList(), RayGuideFocusTarget("news", null, 0)) != null)
    }

    @Test
    fun aChannelsProgrammesBecomeOneTimelineWithoutOverlaps() {
        val minute = 60_000L
        val timeline = runBlocking {
            ChannelGroupingCoroutine.groupChannels(
                listOf(
                    ChannelProgramme("Film", "", "", 60 * minute, 150 * minute),
                    ChannelProgramme("News", "", "", 0, 90 * minute),
                    ChannelProgramme("News", "The day's news.", "News", 0, 90 * minute),
                    ChannelProgramme("  Sport   Live ", "", "", 60 * minute, 120 * minute),
                    ChannelProgramme("Backwards", "", "", 200 * minute, 190 * minute),
                ),
            )
        }
        // A programme listed twice becomes one with the fullest text; of two starting together the
        // longer stays; one that ends before it starts is dropped.
        assertEquals(listOf("News", "Film"), timeline.map { it.programme.title })
        assertEquals("The day's news.", timeline[0].programme.description)
        assertEquals("News", timeline[0].programme.category)
        // An entry ends where the next starts; the programme keeps its own times.
        assertEquals(listOf(0L to 60 * minute, 60 * minute to 150 * minute), timeline.map { it.startsAtMs to it.endsAtMs })
        assertEquals(90 * minute, timeline[0].programme.endsAtMs)
        assertEquals(rayGuideProgrammeKey(timeline[1].programme), timeline[1].key)
    }

    @Test
    fun upAndDownMoveBetweenChannelsKeepingTheFocusedTime() {
        val rows = listOf("a", "b", "c").map { RayChannel(it, it, "", "", "", "http://127.0.0.1/$it.m3u8") }
        val chosen = ArrayList<RayGuideFocusTarget>()
        var left = 0
        val selection = mutableStateOf<RayGuideFocusTarget?>(RayGuideFocusTarget(rows[1].cacheKey, "x", 3 * hour))
        fun press(row: Int, code: Int, hasMore: Boolean = false): Boolean = ChannelKeyNavigator(
            rows[row].cacheKey, rows, row, hasMore, { left++ }, { chosen.add(it) }, pending, mutableLongStateOf(4L), selection,
        ).invoke(KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_DOWN, code)))

        // The next channel at the time the row's focus has, without its programme.
        assertTrue(press(1, NativeKeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals(RayGuideFocusTarget(rows[2].cacheKey, null, 3 * hour), chosen.last())
        // A request not served yet gives its time instead.
        pending.value = RayGuideFocusRequest(this, 5L, RayGuideFocusTarget(rows[1].cacheKey, null, hour))
        assertTrue(press(1, NativeKeyEvent.KEYCODE_DPAD_UP))
        assertEquals(RayGuideFocusTarget(rows[0].cacheKey, null, hour), chosen.last())
        pending.value = null
        // Up from the first row leaves the guide; down from the last stays, or goes on to the row
        // that loads more.
        assertTrue(press(0, NativeKeyEvent.KEYCODE_DPAD_UP))
        assertEquals(1, left)
        assertTrue(press(2, NativeKeyEvent.KEYCODE_DPAD_DOWN))
        assertFalse(press(2, NativeKeyEvent.KEYCODE_DPAD_DOWN, hasMore = true))
        assertEquals(2, chosen.size)
    }
}
