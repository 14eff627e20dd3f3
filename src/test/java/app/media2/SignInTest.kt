package app.media2

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

// The TV sign-in screen against the backend stand-in (stubs/backend.py), which sends codes but
// verifies none.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun close() {
        controller.destroy()
        // A request the screen still had on its way resumes on the main thread: let it land before
        // the next test's main loop starts, so no Compose dispatch is left pending.
        repeat(50) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
    private val api = RayApiClient(RayStore(activity))

    private fun root(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map { it.text } + children.flatMap { it.texts() }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun clickables() = nodes().filter { SemanticsActions.OnClick in it.config }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun click(text: String) = click(clickables().first { text in it.texts() })

    private fun tagged(tag: String) = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun type(text: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    /** Lets the request the screen launched reach the stand-in and come back, for at most 1000 rounds (at least 20 s, however slow the machine). */
    private fun settle(until: () -> Boolean) {
        var rounds = 0
        while (!until() && rounds++ < 1000) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aCodeIsSentAndAWrongOrEmptyCodeShowsTheRefusal() {
        activity.setContent { SignInScreen(api, {}) }
        ShadowLooper.idleMainLooper()
        // The welcome's corner: the first commit's VersionLabel (AppUtils.SelectionIndicator).
        assertTrue(texts().toString(), "Ray \u00b7 Version 4.0.0 (107)" in texts())
        click(tagged("ray.tv.sign-in.tab.Tv"))
        // The email button opens the field.
        click(clickables().first { it.texts() == listOf("") })
        // The field takes the focus as it shows (CoroutineTask).
        assertTrue(nodes().first { SemanticsActions.SetText in it.config }.config.getOrNull(SemanticsProperties.Focused) == true)
        // Its placeholder is the first commit's ComposeLambdas2 holder (ScreenContentLambda kind 3).
        assertTrue(texts().toString(), "Email address" in texts())
        type("viewer@mail.example")
        click("Continue")
        settle { "Email verification" in texts() }
        assertTrue("Email verification" in texts())
        // The step row over it (AppUtils.ValueContent): the code step current, the licence step next.
        assertTrue(texts().containsAll(listOf("Verification", "1", "Licence", "2")))
        assertTrue(texts().any { it.startsWith("Use the 6 digit code we sent to viewer@mail.example. It expires in 9:5") || it.endsWith("10:00") })
        val challenge = api.store.pendingChallenge("viewer@mail.example")!!

        // The code's timer counts down, a second at a time.
        val counted = Regex(".*It expires in 9:5[0-8]")
        settle { texts().any { it.matches(counted) } }
        assertTrue(texts().any { it.matches(counted) })

        // An empty code: the service says the code is required.
        click("Next")
        settle { "code is required." in texts() }
        assertTrue("code is required." in texts())

        // A wrong code: the service refuses it, and the screen stays on the code step.
        click(clickables()[1])
        type("123456")
        click("Next")
        settle { "That sign-in code is not valid." in texts() }
        assertTrue("That sign-in code is not valid." in texts())
        assertTrue("Email verification" in texts())
        assertNull(api.store.currentAccount())

        // A new code replaces the waiting one, and the refused code's message goes.
        click("Get new code")
        settle { api.store.pendingChallenge("viewer@mail.example")?.challengeId != challenge.challengeId }
        assertTrue(api.store.pendingChallenge("viewer@mail.example")!!.challengeId != challenge.challengeId)
        assertFalse("That sign-in code is not valid." in texts())
    }

    @Test
    fun theTvShowsAPairingCodeFromTheServiceAndWaitsForAPhone() {
        activity.setContent { SignInScreen(api, {}) }
        // The code's QR (AppUtils.showActivationScreen) shows once the service has issued it.
        val qr = { nodes().any { "Sign-in QR code" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        settle { qr() }
        assertTrue(qr())
        // The service keeps the code pending: nobody approves it here, so the TV stays signed out.
        val pairingId = api.pendingSignIn!!.first
        assertEquals("pending", org.json.JSONObject(api.fetchJson(RayApiClient.BASE_URL + "/tv-pairing-codes/" + pairingId)).getString("status"))
        Thread.sleep(3_500)
        ShadowLooper.idleMainLooper()
        assertTrue(qr())
        assertEquals(pairingId, api.pendingSignIn!!.first)
        assertNull(api.store.currentAccount())
    }

    @Test
    fun theCodeShowsWithoutTheCaptionItWasPreparedUnder() {
        // Frames come only as the test moves the clock: the service's code comes back before the next
        // frame, as on a display slower than the service (the start command's first frames).
        ShadowChoreographer.setPaused(true)
        activity.setContent { SignInScreen(api, {}) }
        // The code is issued, then taken by the screen a round later.
        var issued = false
        settle { issued.also { issued = api.pendingSignIn != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        root(activity.window.decorView)!!.measureAndLayoutForTest()
        // The QR (AppUtils.showActivationScreen) with the caption of the pairing's progress: none once the code shows.
        assertTrue(nodes().any { "Sign-in QR code" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
        assertFalse(texts().toString(), "Preparing secure sign-in\u2026" in texts())
    }

    @Test
    fun aRayDeviceNsdFindsIsListedUntilItIsLost() {
        activity.setContent { SignInScreen(api, {}) }
        settle { api.pendingSignIn != null }
        // NSD finds a Ray device; on this API level its info callback (NsdServiceCallback) resolves it.
        val nsd = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowNsdManager>(
            activity.getSystemService(android.net.nsd.NsdManager::class.java))
        val found = android.net.nsd.NsdServiceInfo().apply { serviceName = "Office phone"; serviceType = "_ray._tcp." }
        nsd.getDiscoveryListeners("_ray._tcp.")!!.single().onServiceFound(found)
        val callback = nsd.getServiceInfoCallbacks(found)!!.single()
        val resolved = android.net.nsd.NsdServiceInfo().apply {
            serviceName = "Office phone"; serviceType = "_ray._tcp."
            hostAddresses = listOf(java.net.InetAddress.getByName("127.0.0.1")); port = 8765
            setAttribute("protocol", "ray-pair-v1"); setAttribute("platform", "android")
        }
        callback.onServiceUpdated(resolved)
        ShadowLooper.idleMainLooper()
        click(tagged("ray.tv.sign-in.tab.Nearby"))
        // The device list is lazy: its rows are composed when it is laid out.
        settle { root(activity.window.decorView)!!.measureAndLayoutForTest(); "Office phone" in texts() }
        assertTrue("Office phone" in texts())
        // Picked: this TV's code from the service shows in the first commit's code card
        // (ApprovalScreenContent kind 4, in a dialog) until Choose another device closes it.
        click("Office phone")
        val card = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { root(it.window!!.decorView) } }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val cardNodes = { card()?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty() }
        val codeNode = { cardNodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "ray.tv.nearby.code" } }
        settle { codeNode() != null }
        assertTrue(codeNode()!!.texts().single().isNotBlank())
        assertTrue("Verification code" in cardNodes().flatMap { it.texts() } && "Office phone" in cardNodes().flatMap { it.texts() })
        // RayApiClient.signInProvider sends the device the code; nothing answers on its port.
        settle { "Office phone didn't approve this TV." in cardNodes().flatMap { it.texts() } }
        assertTrue("Office phone didn't approve this TV." in cardNodes().flatMap { it.texts() })
        click(cardNodes().first { SemanticsActions.OnClick in it.config && "Choose another device" in it.texts() })
        settle { card() == null }
        assertNull(card())
        // Lost again (the callback posts it to the discovery): the device leaves the list.
        callback.onServiceLost()
        settle { "Office phone" !in texts() }
        assertFalse("Office phone" in texts())
        // Resolved again, then resolved as another protocol's service: NsdServiceNotifier kind 1
        // evicts the device stored under that name.
        callback.onServiceUpdated(resolved)
        settle { root(activity.window.decorView)!!.measureAndLayoutForTest(); "Office phone" in texts() }
        callback.onServiceUpdated(android.net.nsd.NsdServiceInfo().apply {
            serviceName = "Office phone"; serviceType = "_ray._tcp."; setAttribute("protocol", "other")
        })
        settle { "Office phone" !in texts() }
        assertFalse("Office phone" in texts())
        // Resolved again, then lost to the discovery itself: NsdServiceNotifier kind 0 drops it by name.
        callback.onServiceUpdated(resolved)
        settle { root(activity.window.decorView)!!.measureAndLayoutForTest(); "Office phone" in texts() }
        nsd.getDiscoveryListeners("_ray._tcp.")!!.single().onServiceLost(found)
        settle { "Office phone" !in texts() }
        assertFalse("Office phone" in texts())
    }

    @Test
    fun guestLeavesTheSignIn() {
        var finished = false
        activity.setContent { SignInScreen(api, { finished = true }) }
        ShadowLooper.idleMainLooper()
        // The guest button's label is the first commit's ComposeLambdas2 holder (TvComposableLambdas index 1).
        assertTrue("Continue as guest" in tagged("ray.tv.sign-in.guest").texts())
        click(tagged("ray.tv.sign-in.guest"))
        assertTrue(finished)
        assertNull(api.store.currentAccount())
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class InstallationReportTest {
    @Test
    fun theReportIsRecordedAndAnActivatedOneCarriesTheLicenceWhichIsRefused() {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        assertEquals(InstallationReportState(true, "Reported"), runBlocking { RemoteTask(api, null, "not_activated").invoke(this) })
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)
        assertEquals(
            InstallationReportState(false, "Ray could not confirm this account."),
            runBlocking { RemoteTask(api, account, "activated").invoke(this) },
        )
    }
}

// A phone approving the code a TV shows; the stand-in refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PairingClaimTest {
    @Test
    fun approvingATvCodeNeedsTheSignInAndTheServiceRefusesTheLicence() {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)
        val signedOut = assertThrows(IllegalStateException::class.java) { PairingClaimCoroutine(0, api, account, "ab3cd4").execute() }
        assertEquals("Confirm your Ray sign-in by email before approving another device.", signedOut.message)

        // The test begins behind the sign-in: the store holds the account and its session.
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val malformed = assertThrows(IllegalArgumentException::class.java) { PairingClaimCoroutine(0, api, account, "AB10").execute() }
        assertEquals("Check the six-character code on the other device.", malformed.message)
        val refused = assertThrows(ApiException::class.java) { PairingClaimCoroutine(0, api, account, " ab3cd4 ").execute() }
        assertEquals(401, refused.statusCode)
        assertEquals("Ray could not confirm this account.", refused.userMessage)
    }
}

// The code step's verification, the first commit's signInCoroutine2: only the latest attempt
// writes its outcome.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CodeVerificationTest {
    @Test
    fun aRefusedCodeIsTheMessageUnlessANewerAttemptBegan() = kotlinx.coroutines.runBlocking {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        val attempt = androidx.compose.runtime.mutableStateOf(0)
        val busy = androidx.compose.runtime.mutableStateOf(false)
        val message = androidx.compose.runtime.mutableStateOf<String?>("")
        val step = androidx.compose.runtime.mutableStateOf(OnboardingStep.ActivationCode)
        fun verify() = launch(start = kotlinx.coroutines.CoroutineStart.UNDISPATCHED) {
            signInCoroutine2(
                attempt, busy, message, api, androidx.compose.runtime.mutableStateOf("viewer@mail.example"),
                androidx.compose.runtime.mutableStateOf("123456"), androidx.compose.runtime.mutableStateOf(null),
                androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf(false),
                androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf(false),
                androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf(false), step,
            )
        }
        api.requestSignInCode("viewer@mail.example", false)
        verify().join()
        assertEquals("That sign-in code is not valid.", message.value)
        assertFalse(busy.value)

        // A newer attempt begins while this one waits for the service: its refusal is dropped and
        // the busy flag is the newer attempt's to clear.
        api.requestSignInCode("viewer@mail.example", true)
        message.value = ""
        val stale = verify()
        attempt.value = attempt.value + 1
        stale.join()
        assertEquals("", message.value)
        assertTrue(busy.value)
        assertEquals(OnboardingStep.ActivationCode, step.value)
        assertNull(api.store.currentAccount())
    }
}

// The e-mail step's Send code as ScreenContent builds it (AccountFormActions kind 0), which runs
// the first commit's SubtitleSearchCoroutine against the backend stand-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SignInCodeRequestTest {
    @Test
    fun aSentCodeOpensTheCodeStepUnlessTheAddressWasEdited() = kotlinx.coroutines.runBlocking {
        val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
        val email = androidx.compose.runtime.mutableStateOf<Any?>("viewer@mail")
        val message = androidx.compose.runtime.mutableStateOf<Any?>("")
        val attempt = androidx.compose.runtime.mutableStateOf<Any?>(0)
        val sending = androidx.compose.runtime.mutableStateOf<Any?>(false)
        val code = androidx.compose.runtime.mutableStateOf<Any?>("12")
        val seconds = androidx.compose.runtime.mutableStateOf<Any?>(null)
        val step = androidx.compose.runtime.mutableStateOf<Any?>(OnboardingStep.ActivationEmail)
        val send = ScopedServerAction(this, email, message, api, attempt, sending, code, seconds, step)
        // A malformed address is refused before anything is sent.
        send()
        assertEquals("Enter a valid email address.", message.value)
        assertEquals(0, attempt.value)

        email.value = " viewer@mail.example "
        send()
        kotlinx.coroutines.withTimeout(20_000) { while (step.value != OnboardingStep.ActivationCode) kotlinx.coroutines.delay(20) }
        assertEquals(listOf("", 600, false), listOf(code.value, seconds.value, sending.value))
        assertEquals("Sign-in code requested for viewer@mail.example.", message.value)

        // The address was edited while a request was on its way: its answer is dropped, and the
        // sending flag is left to the newer request.
        step.value = OnboardingStep.ActivationEmail
        @Suppress("UNCHECKED_CAST")
        SubtitleSearchCoroutine(
            api, "viewer@mail.example", attempt as androidx.compose.runtime.MutableState<Int>,
            sending as androidx.compose.runtime.MutableState<Boolean>, message as androidx.compose.runtime.MutableState<String?>,
            androidx.compose.runtime.mutableStateOf("other@mail.example"), code as androidx.compose.runtime.MutableState<String>,
            seconds as androidx.compose.runtime.MutableState<Int?>, step as androidx.compose.runtime.MutableState<OnboardingStep?>,
        ).invoke(this)
        assertEquals(OnboardingStep.ActivationEmail, step.value)
        assertEquals(true, sending.value)
        assertEquals("", message.value)
    }
}
