package io.garronor.ray

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.KeyEvent
import android.net.ConnectivityManager
import app.media2.NetworkCallbackAdapter
import app.media2.RayApiClient
import app.media2.SnapshotPublisher
import app.media2.baseUrl
import app.media2.loadedSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return awaitSession(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get())
    }

    private fun awaitSession(activity: MainActivity): MainActivity {
        // The setup loads the session on the IO dispatcher and hands it back on the main thread.
        var rounds = 0
        while (activity.session == null && rounds++ < 500) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun theAppStartsThroughItsManifestAndLoadsTheSession() {
        val application = app as RayAndroidApplication
        assertTrue(SnapshotPublisher.enabled.get())
        val activity = launch()
        assertNotNull(activity.session)
        val session = activity.session!!
        // One store: the session works on the application's container.
        assertSame(application.component, session.store)
        assertSame(session, loadedSession.value)
        assertTrue(session.installationId.startsWith("RAY-"))
        // Escape is no Back on a phone.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theStartReportsTheInstallationOnce() {
        val session = launch().session!!
        // ActivityStartupCheck kind 0, from the setup: the report goes out in the background.
        repeat(60) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // The stand-in counts this installation's reports: the start's, then this one.
        val body = org.json.JSONObject().put("installation_id", session.installationId).put("platform", "android")
        val answer = session.postJsonObject(RayApiClient.baseUrl + "/installations", body, null)
        assertEquals(2, answer.getInt("report_count"))
    }

    @Test
    fun theNetworkComingBackRunsTheActivitysCheckAgain() {
        val activity = launch()
        settle()
        // The setup registered NetworkCallbackAdapter kind 0 for the default network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val callback = shadowOf(connectivity).networkCallbacks.filterIsInstance<NetworkCallbackAdapter>().single()
        assertEquals(0, callback.kind)
        // Signed out, the activity's check (MainActivityTask kind 1) drops a device registration left
        // from an account.
        val prefs = activity.session!!.store.prefs
        prefs.edit().putString("ray.device.registration.v1", "{}").commit()
        callback.onAvailable(ShadowNetwork.newInstance(7))
        settle()
        assertFalse(prefs.contains("ray.device.registration.v1"))
    }

    /** Runs the main looper for 60 rounds (at least 3 s, however slow the machine). */
    private fun settle() {
        repeat(60) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun aReferralLinkOpenedLaterIsKeptForTheAccount() {
        val controller = Robolectric.buildActivity(
            MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!,
        ).setup()
        val activity = controller.get()
        awaitSession(activity)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("ray://ref/spring-24")))
        ShadowLooper.idleMainLooper()
        assertEquals("SPRING-24", activity.session!!.store.prefs.getString("ray.referral.pending_code.v1", null))
        // A link of another shape is not taken.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("ray://ref/x")))
        assertEquals("SPRING-24", activity.session!!.store.prefs.getString("ray.referral.pending_code.v1", null))
    }

    @Test
    fun theStartKeepsTheLaunchReferralLinkAndMovesTheOldChannelList() {
        // The session load (SuspendTaskLambda kind 2) migrates the legacy custom channel list and
        // takes the referral link the app was opened with.
        val store = (app as RayAndroidApplication).component
        store.prefs.edit().putString("ray.channels.custom.v1", "[]").commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setData(Uri.parse("ray://ref/autumn-7"))
        val activity = awaitSession(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get())
        assertEquals("AUTUMN-7", activity.session!!.store.prefs.getString("ray.referral.pending_code.v1", null))
        assertFalse(store.prefs.contains("ray.channels.custom.v1"))
    }

    @Test
    fun escapeActsAsBackOnTelevision() {
        val modes = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val activity = launch()
        // The press is taken on the way down, and Back runs once, when the key comes up.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)))
        assertFalse(activity.isFinishing)
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE)))
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
