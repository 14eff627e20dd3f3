package app.media2

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Why a polled cloud subtitle job waits (pauseReason, which the job's poll reports in place of its
 * stage): a pause that asks for authorisation, a plain pause, and none once the job has finished.
 */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class CloudJobPauseTest {
    @Test
    fun aPausedJobReportsWhyItWaits() {
        val authorisation = JSONObject("""{"state":"running","processing_control":{"paused":true,"reason_code":"demand_authorization_required"}}""")
        assertEquals(JobStage.AuthorizationRequired, pauseReason(authorisation))
        assertEquals(JobStage.Paused, pauseReason(JSONObject("""{"state":"paused","reason_code":"quota"}""")))
        // The string "true" is no pause, and a finished job reports none.
        assertNull(pauseReason(JSONObject("""{"state":"running","processing_control":{"paused":"true"}}""")))
        assertNull(pauseReason(JSONObject("""{"state":"completed","processing_control":{"paused":true}}""")))
    }
}
