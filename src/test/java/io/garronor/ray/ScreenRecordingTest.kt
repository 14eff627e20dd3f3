package io.garronor.ray

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.media2.ScreenRecordInfoListener
import app.media2.ScreenRecordingEffect
import app.media2.SharedStates
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ScreenRecordingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The system's side of a granted capture: the projection token its consent dialog returns. */
    private class GrantedProjection : Binder() {
        var stopped = false
        val projection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, args ->
            when (method.name) {
                "asBinder" -> this
                "stop" -> null.also { stopped = true }
                "canProjectVideo", "isValid" -> true
                "canProjectAudio", "canProjectSecureVideo" -> false
                "applyVirtualDisplayFlags" -> args[0]
                "getTaskId" -> -1
                else -> null
            }
        } as IMediaProjection

        override fun queryLocalInterface(descriptor: String) = projection
    }

    /** Grants capture through the screen's result handler and starts the service it asks for. */
    private fun startRecording(granted: GrantedProjection): RayScreenRecordService {
        val status = mutableStateOf("")
        val consent = Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, granted)
        ScreenRecordingEffect(app, status, 1).invoke(ActivityResult(Activity.RESULT_OK, consent))
        assertTrue(status.value.startsWith("Screen video recording started."))
        val started = shadowOf(app).nextStartedService
        assertEquals(RayScreenRecordService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(RayScreenRecordService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(true, SharedStates.screenCaptureRecording.value)
        return service
    }

    @Test
    fun grantedCaptureIsRecordedAndPublishedWhenStopped() {
        val granted = GrantedProjection()
        val service = startRecording(granted)
        val recorder = service.recorder!!
        val file = service.captureFile!!
        assertEquals(File(app.filesDir, "RayCaptures"), file.parentFile)
        assertEquals(ShadowState.RECORDING, shadowOf(recorder).state)
        assertEquals(file.absolutePath, shadowOf(recorder).outputPath)
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadowOf(recorder).videoSource)
        // The device's encoder writes the video.
        val video = ByteArray(4096) { it.toByte() }
        file.writeBytes(video)
        val published = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), published,
        )

        // The Stop button sends SCREEN_STOP.
        service.onStartCommand(Intent(app, RayScreenRecordService::class.java).setAction("io.garronor.ray.SCREEN_STOP"), 0, 2)
        assertEquals(ShadowState.RELEASED, shadowOf(recorder).state)
        assertTrue(granted.stopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(false, SharedStates.screenCaptureRecording.value)
        assertEquals(file.absolutePath, SharedStates.screenCaptureFilePath.value)
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Movies/Ray", insert.contentValues.getAsString(MediaStore.Video.Media.RELATIVE_PATH))
        assertArrayEquals(video, published.toByteArray())
        // The saved path names a file that is there.
        assertArrayEquals(video, File(SharedStates.screenCaptureFilePath.value as String).readBytes())
        assertNull(service.recorder)
    }

    @Test
    fun sizeLimitStopsAndSavesWhileARefusedPromptStartsNothing() {
        val service = startRecording(GrantedProjection())
        val recorder = service.recorder!!
        val file = service.captureFile!!
        file.writeBytes(ByteArray(100))
        SharedStates.errorState.value = null
        val limit = shadowOf(recorder).infoListener
        assertTrue(limit is ScreenRecordInfoListener)
        // An info event other than the size limit changes nothing.
        limit.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
        assertEquals(recorder, service.recorder)
        limit.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0)
        assertEquals("Recording stopped at the device storage limit. The recorded media was saved.", SharedStates.errorState.value)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(service.recorder)

        val status = mutableStateOf("")
        ScreenRecordingEffect(app, status, 1).invoke(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals("Screen recording permission was not granted.", status.value)
        assertNull(shadowOf(app).nextStartedService)
    }

    private object ShadowState {
        const val RECORDING = org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING
        const val RELEASED = org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED
    }
}
