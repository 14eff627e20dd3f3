package app.media2

import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitlePipelineTest {
    private val signedIn = RayActivationSession(
        "viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null,
    )

    private fun pipeline(server: MediaTestServer) = LiveSubtitlePipeline(
        ApplicationProvider.getApplicationContext(),
        RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8")), signedIn,
        "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
    )

    /** A live session as the service would hand it out; the stand-in never issued it. */
    private val unknownSession = LiveCloudSession(
        "ls_unknown", "live-token",
        "https://live-subtitles.api.example/goodshepherd/v4/live/sessions/ls_unknown/chunks",
        "https://live-subtitles.api.example/goodshepherd/v4/live/sessions/ls_unknown/cues",
        "https://live-subtitles.api.example/goodshepherd/v4/live/sessions/ls_unknown",
        "https://live-subtitles.api.example/goodshepherd/v4/live/sessions/ls_unknown/output",
        "https://live-subtitles.api.example/goodshepherd/v4/live/sessions/ls_unknown/end",
        240_000L, 210_000L, LiveSubtitleClient.parseChunkingLimits(null), OutputMode.Translated,
    )

    /**
     * Turning live subtitles on for a playing channel of a signed-in device asks Ray Cloud for the
     * live session; the stand-in refuses the licence, and the pipeline's state shows that refusal.
     */
    @Test
    fun refusedLiveSessionIsShownAsFailed() = runBlocking {
        MediaTestServer().use { server ->
            val pipeline = pipeline(server)
            pipeline.start()
            val state = pipeline.stateReader.value
            assertEquals(PreparationState.Failed, state.stage)
            assertEquals("Sign in to Ray again before starting live subtitles.", state.statusText)
            assertEquals(null, pipeline.activationSession)
            pipeline.reset()
        }
    }

    /**
     * The cue long-poll of a session the service does not know ends at the first answer (not
     * retried), and the pipeline shows that the session can't go on.
     */
    @Test
    fun cuePollOfAnUnknownSessionEndsAsFailed() = runBlocking {
        MediaTestServer().use { server ->
            val pipeline = pipeline(server)
            pipeline.activationSession = unknownSession
            pipeline.startPolling()
            withTimeout(20_000) {
                while (pipeline.stateReader.value.stage != PreparationState.Failed) delay(20)
            }
            assertEquals("Ray Cloud could not continue live subtitles (HTTP 404).", pipeline.stateReader.value.statusText)
            assertEquals(404, pipeline.getPlaybackClock()["live.http.cues.status_code"])
            pipeline.reset()
        }
    }

    /**
     * A FLAC chunk of the channel's audio within the upload window is sent as the multipart
     * upload; the service's refusal (a session it does not know) ends the upload loop.
     */
    @Test
    fun chunkUploadMeetsTheServiceAnswer() = runBlocking {
        MediaTestServer().use { server ->
            val pipeline = pipeline(server)
            val encoder = LiveFlacEncoder(2000, 300, 8000, 500, 12000)
            encoder.pcmBuffer = ShortArray(96_000) { if (it % 2 == 0) 3000 else -3000 }
            encoder.pendingSamples = 96_000
            val chunk = encoder.drainSegments(true).single()
            val chunks = Channel<LiveAudioChunk>(Channel.UNLIMITED)
            pipeline.uploadChunk(chunks, chunk)
            chunks.close()
            assertEquals(1, pipeline.stateReader.value.uploadQueueDepth)
            val refused = assertThrows(ProviderException::class.java) {
                runBlocking { withTimeout(20_000) { pipeline.runUploadLoop(unknownSession, chunks) } }
            }
            assertEquals(404, refused.httpStatus)
            assertEquals(chunk.endMs, pipeline.ingestTimeMs.get())
            assertEquals(404, pipeline.getPlaybackClock()["live.http.upload.status_code"])
            pipeline.reset()
        }
    }

    /**
     * Once a session exists, the local stages run on the playing channel: its live playlist is
     * recorded and the recording handed to the decoder. Robolectric's media framework finds no
     * track in it, so the decode stage ends the stages with the code's own message. The run
     * (LiveRecordingJob) then lets the recorder go: a close frees the recording at once, and a
     * closed recorder records no more.
     */
    @Test
    fun stagesRecordTheChannelAndReachTheDecoder() = runBlocking {
        MediaTestServer().use { server ->
            val pipeline = pipeline(server)
            val error = runCatching { withTimeout(20_000) { pipeline.runStages(unknownSession) } }.exceptionOrNull()
            assertEquals("This channel segment does not contain a decodable audio track.", error?.message)
            val recorder = pipeline.playbackClock!!
            val segment = recorder.segments.single().file
            assertEquals(File("stubs/media/tone.ts").length(), segment.length())
            assertEquals(false, recorder.started)
            recorder.close()
            assertEquals(false, segment.exists())
            val again = runCatching { liveRecordingJob(1, recorder, {}, {}) }.exceptionOrNull()
            assertEquals("This live recorder has already been closed or started.", again?.message)
            pipeline.reset()
        }
    }

    /** A close while a recording run holds the recorder frees the recording only when the run ends. */
    @Test
    fun aCloseDuringTheRunFreesTheRecordingAtItsEnd() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val recorder = ChannelRecorder(File(context.cacheDir, "ray-live-close"))
        val file = File(recorder.workDir, "segment-0.ts").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4)) }
        synchronized(recorder.lock) { recorder.segments.add(StoredSegment(0L, 1.0, file, false, null, 0L)) }
        liveRecordingJob(1, recorder, {}) {
            recorder.close()
            assertEquals(true, file.exists())
        }
        assertEquals(false, file.exists())
    }
}
