package app.media2

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SrtParserTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun parsesCuesSortedAndDropsEmptyOrReversedOnes() {
        val file = File(folder.root, "nearby.srt")
        file.writeText(
            "2\r\n00:00:05.500 --> 00:00:07,000 X1:0\r\nSecond\r\nline two\r\n\r\n" +
                "1\r\n00:00:01,000 --> 00:00:02,250\r\nFirst\r\n\r\n" +
                "3\n00:00:09,000 --> 00:00:08,000\nBackwards\n\n" +
                "4\n00:00:10,000 --> 00:00:11,000\n   \n\n" +
                "100:00:00,000 --> 100:00:01,000\nLong hours"
        )
        val cues = SrtParser.parseFile(file)
        assertEquals(listOf("First", "Second\nline two", "Long hours"), cues.map { it.text })
        assertEquals(1_000L to 2_250L, cues[0].startMs to cues[0].endMs)
        assertEquals(5_500L to 7_000L, cues[1].startMs to cues[1].endMs)
        assertEquals(360_000_000L, cues[2].startMs)
        assertEquals("nearby-1000-2250", cues[0].id)
    }
}
