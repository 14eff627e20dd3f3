package io.garronor.ray

import app.media2.ImportResult
import app.media2.PlaylistRequest
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
import app.media2.saveSignIn
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.tap
import io.garronor.ray.AppWindows.texts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Signed in, the Sources section asks for the account's saved sources; a refusal keeps the device's. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class AccountSourcesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theAccountsSourcesAreAskedForAndTheRefusalKeepsTheDevicesSources() {
        val store = RayStore(app)
        // Signed in (the test begins behind the sign-in, as a verified sign-in leaves the store).
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        loadedSession.value = null
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val playlist = "#EXTM3U\n#EXTINF:-1 group-title=\"Music\",Tone Live\nhttp://127.0.0.1:9/tone.m3u8\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertEquals(result.message, true, result.success)
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()
        runUntil { "Channels" in texts() }
        tap("Channels")
        runUntil { "Sources" in texts() }
        runUntil { "Sources" in texts() }
        tap("Sources")

        // The service refuses the account's licence (twice: a 401 is asked again once); the
        // device's playlist stays listed under the sync's message.
        runUntil { texts().any { it.endsWith("couldn\u2019t load your synced sources.") } }
        runUntil { "Pasted" in texts() }
    }
}
