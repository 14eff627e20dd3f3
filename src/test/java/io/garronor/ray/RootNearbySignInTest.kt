package io.garronor.ray

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.activity.compose.setContent
import app.media2.ComposableActionLambda
import app.media2.NearbyDevice
import app.media2.PairingPoller
import app.media2.RayActivationSession
import app.media2.RayPlatform
import app.media2.RayStore
import app.media2.TvLanDevice
import app.media2.loadedSession
import app.media2.saveSignIn
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNsdManager
import org.robolectric.shadows.ShadowToast

/**
 * The root's nearby sign-in server (PairingServer, the root's ProductSelection) on a signed-in phone,
 * asked by a TV on the network (the test plays the TV's side). A class of its own: the app keeps its
 * session in statics, and each test class runs in a process of its own.
 */
@RunWith(RobolectricTestRunner::class)
class RootNearbySignInTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Runs the main looper until [until] holds, laying the windows out as a frame would, for at most 1000 rounds (at least 20 s, however slow the machine). */
    private fun settle(until: () -> Boolean) {
        var rounds = 0
        do {
            ShadowLooper.idleMainLooper()
            windows().mapNotNull { composeRoot(it) }.forEach { it.measureAndLayoutForTest() }
            Thread.sleep(20)
        } while (!until() && rounds++ < 1000)
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
    }

    /** The nodes of every window on screen (the activity's, then its dialogs'). */
    private fun windowNodes(): List<SemanticsNode> {
        val views = windows()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return views.mapNotNull { composeRoot(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun windowTexts() = windowNodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /** Opens the app signed in, and has a TV on the network send the code AB3CD4; the TV's answer comes later. */
    private fun aTvAsks(): Pair<java.util.concurrent.Future<Boolean>, java.util.concurrent.ExecutorService> {
        RayStore(app).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null), "nonce-1", "session-token-1", null, null,
        )
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        loadedSession.value = null
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle { activity.session != null && "viewer@mail.example" in windowTexts() }
        // The root's pairing server is advertised on the network while the device is signed in.
        val nsd = Shadow.extract<ShadowNsdManager>(app.getSystemService(NsdManager::class.java))
        val advertised = NsdServiceInfo().apply { serviceName = "Ray on ${Build.MODEL}"; serviceType = "_ray._tcp." }
        val port = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(advertised))!!.port
        val tv = Executors.newSingleThreadExecutor()
        val phone = TvLanDevice("phone", "Ray on Phone", RayPlatform.Android, "127.0.0.1", port)
        val answer = tv.submit(Callable { runBlocking { PairingPoller(phone, "AB3CD4", "Living room TV").poll() } })
        // The request card (ComposeContentLambda id 0) shows the TV's code to compare.
        settle { "A B 3 C D 4" in windowTexts() }
        assertTrue(windowTexts().toString(), "Nearby sign-in request" in windowTexts() && "A B 3 C D 4" in windowTexts())
        return answer to tv
    }

    private fun tapInDialog(label: String) {
        var node: SemanticsNode? = windowNodes().last { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The request dialog's restart (ComposableActionLambda kind 7) draws it again with its own Approve. */
    @Test
    fun theRequestDialogsRestartDrawsItWithItsApprove() {
        var approvals = 0
        val restart = ComposableActionLambda(NearbyDevice("tv-1", "Living room TV", "AB3CD4"), false, "AB3CD4", { approvals++ }, {}, 0, 7)
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        activity.setContent { restart.invoke(androidx.compose.runtime.currentComposer, 1) }
        settle { "A B 3 C D 4" in windowTexts() }
        tapInDialog("Approve")
        assertEquals(1, approvals)
    }

    @Test
    fun aSignedInPhoneShowsANearbyTvsRequestAndDeclinesIt() {
        val (answer, tv) = aTvAsks()
        tapInDialog("Decline")
        settle { answer.isDone }
        assertEquals(false, answer.get(1, TimeUnit.SECONDS))
        tv.shutdownNow()
    }

    @Test
    fun anApprovalTheServiceRefusesIsShownAndTheRequestWaits() {
        val (answer, tv) = aTvAsks()
        tapInDialog("Approve")
        // The code is claimed with the service, which approves none: its refusal shows, and the
        // request stays open for the TV.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Ray could not confirm this account.", ShadowToast.getTextOfLatestToast())
        assertTrue("A B 3 C D 4" in windowTexts())
        assertEquals(false, answer.isDone)
        tv.shutdownNow()
    }

    @Test
    fun aSignedOutPhoneSendsItsCodeToThePickedDeviceAndWaitsForItsApproval() {
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        loadedSession.value = null
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle { activity.session != null && "Sign in" in windowTexts() }
        tapInDialog("Sign in")
        settle { "Sign in with a nearby device" in windowTexts() }
        tapInDialog("Sign in with a nearby device")
        // The service gives this phone a code for its sign-in attempt.
        settle { windowTexts().any { it.startsWith("Your code: ") } }
        val code = windowTexts().first { it.startsWith("Your code: ") }.removePrefix("Your code: ")
        // A signed-in TV on the network: it takes one pair request and keeps it waiting.
        val server = java.net.ServerSocket(0)
        val tv = Executors.newSingleThreadExecutor()
        val received = tv.submit(Callable {
            server.accept().use { socket ->
                val input = socket.getInputStream().bufferedReader()
                val headers = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                val length = headers.first { it.startsWith("Content-Length:", ignoreCase = true) }.substringAfter(':').trim().toInt()
                val body = CharArray(length).also { var read = 0; while (read < length) read += input.read(it, read, length - read) }
                val answer = """{"requestId":"r-1"}"""
                socket.getOutputStream().write("HTTP/1.1 202 Accepted\r\nContent-Type: application/json\r\nContent-Length: ${answer.length}\r\n\r\n$answer".toByteArray())
                org.json.JSONObject(String(body))
            }
        })
        // NSD finds it and resolves it.
        val nsd = Shadow.extract<ShadowNsdManager>(app.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply { serviceName = "Living room TV"; serviceType = "_ray._tcp." }
        nsd.getDiscoveryListeners("_ray._tcp.")!!.single().onServiceFound(found)
        val resolved = NsdServiceInfo().apply {
            serviceName = "Living room TV"; serviceType = "_ray._tcp."
            host = java.net.InetAddress.getByName("127.0.0.1"); port = server.localPort
            setAttribute("protocol", "ray-pair-v1"); setAttribute("platform", "androidtv")
        }
        nsd.getResolveListeners(found)!!.single().onServiceResolved(resolved)
        settle { "Living room TV" in windowTexts() }
        tapInDialog("Living room TV")
        settle { received.isDone }
        assertEquals(code, received.get(1, TimeUnit.SECONDS).getString("code"))
        // The phone waits for the TV's approval (the service's poll of its code), still signed out.
        settle { "Waiting for approval on Living room TV\u2026" in windowTexts() }
        assertTrue(windowTexts().toString(), "Waiting for approval on Living room TV\u2026" in windowTexts() && "Your code: $code" in windowTexts())
        assertEquals(null, RayStore(app).currentAccount())
        server.close()
        tv.shutdownNow()
    }
}
