/*
 * Packs eight unrelated suspending jobs into one callable object. Each constructor stores a fixed
 * kind number and spreads its arguments over the shared untyped slots owner, callback, text and
 * stateA to stateE. When the object is called, invoke dispatches on that number to a private run
 * method, which casts the slots back to their types. Because a slot means something different for
 * each kind, every cast in a run method must match the slot order its constructor uses. Most jobs
 * write into Compose states and rethrow CancellationException, while other failures become
 * messages, logs or silence.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import kotlinx.coroutines.channels.Channel
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.Purchase
import android.app.Activity
import android.os.Build
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import k1.k0
import k1.o0

/** Several suspending tasks sharing one class; [switchId] selects the task that runs. */
@Suppress("UNCHECKED_CAST")
class SuspendTask2 private constructor(
    private val switchId: Int,
    private val owner: Any?,
    private val callback: Any?,
    private val text: Any?,
    private val stateA: Any?,
    private val stateB: Any?,
    private val stateC: Any?,
    private val stateD: Any?,
    private val stateE: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Kind 0 puts the client in owner, reportTarget in callback and text in text. runDeviceReport
     * hands callback to DeviceReportUpload ahead of text, so swapping these two arguments swaps
     * them in the upload.
     */
    constructor(
        client: ApiClient,
        text: String,
        reportTarget: String,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        plan: MutableState<PlanInfo?>,
        session: MutableState<ActivationSession?>,
        settings: MutableState<AppSettings>,
    ) : this(0, client, reportTarget, text, loading, message, plan, session, settings)

    /** Kind 0 as ActionDispatcher4 kind 1 makes it (the settings' states untyped, a continuation). */
    constructor(
        client: ApiClient, text: String, reportTarget: String, loading: MutableState<*>, message: MutableState<*>,
        plan: MutableState<*>, session: MutableState<*>, settings: MutableState<*>, continuation: Any?,
    ) : this(0, client, reportTarget, text, loading, message, plan, session, settings)

    /**
     * Kind 1 slots: loadChannels goes to callback, query to text, busy to stateA, current to
     * stateB, channels to stateC, selectedId to stateD and requestTag to stateE.
     */
    constructor(
        loadChannels: suspend () -> List<RayChannelSource>,
        busy: MutableState<Boolean>,
        requestTag: Any?,
        query: String,
        client: ApiClient,
        current: MutableState<*>,
        channels: MutableState<List<RayChannelSource>>,
        selectedId: MutableState<String?>,
    ) : this(1, client, loadChannels, query, busy, current, channels, selectedId, requestTag)

    /**
     * Kind 2 stores config in callback, argument in text and the language list state in stateA.
     * All eight slots are forwarded unchanged to refreshLanguagesInternal.
     */
    constructor(
        argument: Any?,
        languages: MutableState<List<*>>,
        client: ApiClient,
        config: LanguageConfig,
        stateB: MutableState<*>,
        stateC: MutableState<*>,
        stateD: MutableState<*>,
        stateE: MutableState<*>,
    ) : this(2, client, config, argument, languages, stateB, stateC, stateD, stateE)

    /**
     * Kind 3 leaves stateA null and fills loading, error, languages and attempts into stateB to
     * stateE in that order. onResult is only checked for null.
     */
    constructor(
        client: ApiClient?,
        onResult: Function2<*, *, *>?,
        query: String,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        attempts: MutableIntState,
        languages: MutableState<List<*>>,
    ) : this(3, client, onResult, query, null, loading, error, languages, attempts)

    /**
     * Kind 4 leaves owner null. extra goes to callback, text to text, and product, billing,
     * connection, repository and activity go to stateA through stateE.
     */
    constructor(
        product: PurchaseOption,
        billing: BillingController,
        connection: BillingConnection,
        repository: PurchaseRepository,
        text: String,
        activity: Activity,
        extra: String,
    ) : this(4, null, extra, text, product, billing, connection, repository, activity)

    /**
     * Kind 5 uses only the five state slots.
     */
    constructor(
        loader: EntryLoader,
        source: EntrySource,
        channel: Channel<Any?>,
        processor: EntryProcessor,
        ref: kotlin.jvm.internal.Ref.ObjectRef<*>,
    ) : this(5, null, null, null, loader, source, channel, processor, ref)

    /**
     * Kind 6 keeps the page shown at construction in stateE. runBrowseMore appends the next page
     * to that snapshot, not to the current value of result.
     */
    constructor(
        browser: BrowseClient,
        request: BrowseRequest,
        text: String,
        current: BrowseResult,
        offset: MutableState<Int>,
        result: MutableState<BrowseResult>,
        error: MutableState<String?>,
        loading: MutableState<Boolean>,
    ) : this(6, browser, request, text, offset, result, error, loading, current)

    /**
     * Kind 7 stores node in callback and pointerScope in text. The remaining lambdas and actions
     * fill stateA to stateE.
     */
    internal constructor(
        pointerScope: androidx.compose.ui.input.pointer.PointerInputScope,
        node: k1.i0_2,
        touchHandler: Function3<*, *, *, *>,
        gestureCallback: MultiLambda2,
        firstAction: k1.d0_2,
        secondAction: k1.d0_2,
        gestureState: Function2<*, *, *>,
    ) : this(7, null, node, pointerScope, touchHandler, gestureCallback, firstAction, secondAction, gestureState)

    /** Kind 7 as PointerHandler kind 5 makes it (a completion last). */
    internal constructor(
        pointerScope: androidx.compose.ui.input.pointer.PointerInputScope,
        node: k1.i0_2,
        touchHandler: Function3<*, *, *, *>,
        gestureCallback: MultiLambda2,
        firstAction: k1.d0_2,
        secondAction: k1.d0_2,
        gestureState: Function2<*, *, *>,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this(pointerScope, node, touchHandler, gestureCallback, firstAction, secondAction, gestureState)

    /**
     * Only kinds 5 and 7 use the scope: kind 5 launches children in it and kind 7 checks whether
     * it is still active.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (switchId) {
        // Every branch returns Unit except kind 5, which returns the result of closing its
        // channel.
        0 -> runDeviceReport()
        1 -> runGuarded()
        2 -> runRefreshLanguages()
        3 -> runLoadLanguages()
        4 -> runPurchasePreflight()
        5 -> runEntryProcessing(scope)
        6 -> runBrowseMore()
        else -> runDragGestures(scope)
    }

    /**
     * Clears any old message and raises loading before building the report, so the UI shows
     * progress while the upload runs.
     */
    private suspend fun runDeviceReport(): Any? {
        val loading = stateA as MutableState<Boolean>
        val message = stateB as MutableState<String?>
        val session = stateD as MutableState<ActivationSession?>
        loading.value = true
        message.value = null
        val plan = (stateC as MutableState<PlanInfo?>).value
        // The plan name falls back in order: the loaded plan's display name, then the session's
        // planName, then "Guest" when there is no session.
        val planName = if (plan != null) {
            plan.displayPlanName()
        } else {
            session.value?.planName ?: "Guest"
        }
        val client = owner as ApiClient
        // Blank parts are dropped and distinct removes a repeat. For example, " Acme " and "Acme"
        // both trim to "Acme", so the joined name is "Acme" rather than "Acme Acme".
        val deviceParts = listOf(Build.MANUFACTURER, Build.MODEL)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        val report = AuthFormActions.buildDeviceReport(
            client.installationId,
            deviceParts.distinct().joinToString(" "),
            "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            (stateE as MutableState<AppSettings>).value.format,
            session.value != null,
            planName,
        )
        // The upload runs on the IO dispatcher. Its DeviceReportResult message becomes the visible
        // message, and only then is loading cleared.
        val result = withContext(
            Dispatchers.IO,
            DeviceReportUpload(callback as String, client, report, text as String, null, 2),
        ) as DeviceReportResult
        message.value = result.message
        loading.value = false
        return Unit
    }

    private suspend fun runGuarded(): Any? {
        val busy = stateA as MutableState<Boolean>
        val selected = stateD as MutableState<String?>
        // If a load is already marked busy, the job does nothing. This method reads busy but never
        // sets it.
        if (busy.value) return Unit
        try {
            val loaded = (callback as suspend () -> List<RayChannelSource>).invoke()
            val client = owner as ApiClient
            // Only apply the result if it still belongs to the current request.
            if (isCurrentRequest(stateE, (stateB as MutableState<*>).value, text as String, client.requestKey)) {
                (stateC as MutableState<List<RayChannelSource>>).value = loaded
                // Clears a selection that no longer exists. For example, if "b" is selected and
                // the loaded uids are a and c, the selection becomes null.
                if (selected.value != null && loaded.none { it.uid == selected.value }) {
                    selected.value = null
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops. Any other exception leaves
            // the channels and the selection as they were.
            throw e
        } catch (_: Exception) {
        }
        return Unit
    }

    private suspend fun runRefreshLanguages(): Any? {
        // The language list is read at call time, and the argument saved in text is passed last.
        refreshLanguagesInternal(
            null,
            owner as ApiClient,
            callback as LanguageConfig,
            stateB as MutableState<*>,
            stateC as MutableState<*>,
            stateD as MutableState<*>,
            stateE as MutableState<*>,
            (stateA as MutableState<List<*>>).value,
            text,
        )
        return Unit
    }

    private suspend fun runLoadLanguages(): Any? {
        val client = owner as ApiClient?
        val languages = stateD as MutableState<List<*>>
        val error = stateC as MutableState<String?>
        val loading = stateB as MutableState<Boolean>
        // Returns early without touching loading or error when either the client or onResult is
        // missing.
        if (client == null || callback == null) return Unit
        loading.value = true
        error.value = null
        try {
            // The second argument is true only after at least one earlier attempt. For example, an
            // attempts value of 0 passes false.
            languages.value = client.loadLanguages(text as String, (stateE as MutableIntState).intValue > 0)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // With an empty list the message asks for a retry. With saved languages it says the
            // saved list stays on screen.
            error.value = if (languages.value.isEmpty()) {
                "Couldn't load languages. Check your connection and try again."
            } else {
                "Couldn't update languages. Showing the saved list."
            }
        } finally {
            // Runs on success, failure and cancellation, so the loading flag is never left raised.
            loading.value = false
        }
        return Unit
    }

    private suspend fun runPurchasePreflight(): Any? {
        val product = stateA as PurchaseOption
        val billing = stateB as BillingController
        val connection = stateC as BillingConnection
        // Only subscription products look up existing purchases. The callback-based
        // queryPurchasesAsync is bridged through suspendCoroutine and resumed by DelegateAdapter.
        val purchase: Purchase? = if (product.productType != "subscription") {
            null
        } else {
            suspendCoroutine { continuation ->
                val params = QueryPurchasesParams.newBuilder()
                params.setProductType("subs")
                billing.billingClient.queryPurchasesAsync(params.build(), app.delegate.DelegateAdapter(continuation))
            }
        }
        // An existing subscription for another product is replaced by the new one.
        val currentPurchase = if (purchase == null || purchase.products.contains(product.storeProductId)) null else purchase
        val oldToken = currentPurchase?.purchaseToken
        // Runs the parameter task and then the launch task under the billing connection. Any
        // exception is captured in the Result and not thrown.
        val result = runCatching {
            runWithBillingConnection(
                connection,
                CheckoutParamsTask(billing, stateD as PurchaseRepository, text as String, product, oldToken, null),
                CheckoutLaunchTask(stateE as Activity, billing, product, connection, currentPurchase, callback as String, null),
            ) as BillingResult
        }
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val billingResult = result.getOrThrow()
            billing.setBusy(false)
            // In Play Billing, response code 0 means OK. Any other code shows a retryable checkout
            // error.
            if (billingResult.responseCode != 0) {
                billing.setStatus(true, "Google Play could not open checkout. Try again.", false)
            } else {
                billing.setStatus(false, null, false)
            }
        } else {
            // The failure is recorded with the product id under the "preflight" stage, and then a
            // message derived from the exception is shown.
            billing.setBusy(false)
            Analytics.recordWarning(
                "Google Play checkout preflight failed",
                errorAttributes("preflight", product.storeProductId, exception),
            )
            billing.setStatus(true, purchaseErrorMessage(exception), false)
        }
        return Unit
    }

    private suspend fun runEntryProcessing(scope: CoroutineScope): Any? {
        val loader = stateA as EntryLoader
        val source = stateB as EntrySource
        val channel = stateC as Channel<Any?>
        val processor = stateD as EntryProcessor
        val ref = stateE as kotlin.jvm.internal.Ref.ObjectRef<*>
        // Three child coroutines are started in the caller's scope before loading begins, so they
        // are already running while entries arrive.
        scope.launch(block = ProcessorWatchTask(processor, null, 1))
        scope.launch(block = androidx.lifecycle.k_2(processor, ref, channel, null, 20))
        scope.launch(block = androidx.lifecycle.j(processor, ref, null, 29))
        val loadAction = androidx.lifecycle.t_2<Any?>(processor, null, 21)
        val entryAction = d4.h3_2(source, processor, channel, null)
        // Loading runs on the IO dispatcher and must finish before the entries below are read.
        withContext(Dispatchers.IO, EntryLoadTask(loader, loadAction, entryAction, null, 1))
        // Each entry from source.entries(true) is passed to EntryProcessor.process together with
        // the channel, on the caller's dispatcher.
        for (entry in source.entries(true)) {
            EntryProcessor.process(processor, channel, entry)
        }
        // The channel is closed only after every entry has been processed, and close's Boolean
        // result is returned.
        return channel.close(null)
    }

    private suspend fun runBrowseMore(): Any? {
        val offset = stateA as MutableState<Int>
        val requestText = text as String
        val loading = stateD as MutableState<Boolean>
        val request = callback as BrowseRequest
        try {
            val nextPage = withContext(
                Dispatchers.IO,
                BrowsePageTask(offset.value, request, requestText, null),
            ) as BrowseResult
            // An empty page that is still flagged truncated is reported as a folder that changed
            // during browsing.
            if (nextPage.items.isEmpty() && nextPage.truncated1) {
                throw ConnectionException("This folder changed while browsing. Reopen it to refresh the list.")
            }
            // The offset moves forward by the page size. For example, an offset of 50 with 25 new
            // items becomes 75.
            offset.value += nextPage.items.size
            (stateB as MutableState<BrowseResult>).value = BrowseResult(
                (stateE as BrowseResult).items.plus(nextPage.items).distinctBy { it.path },
                nextPage.truncated1,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown. Other errors set a readable message and are logged as
            // "browse_more", tagged "smb" or "webdav" by request type.
            throw e
        } catch (e: Exception) {
            (stateC as MutableState<String?>).value = AuthFormActions.errorMessageFor(e)
            logLoadFailure(
                "browse_more",
                if (request.isSmb()) "smb" else "webdav",
                request,
                e,
                requestText,
            )
        } finally {
            // Loading is stopped on every exit path, including cancellation.
            stopLoading(loading)
        }
        return Unit
    }

    private suspend fun runDragGestures(scope: CoroutineScope): Any? {
        val node = callback as k1.i0_2
        try {
            k1.l2.f(
                text as androidx.compose.ui.input.pointer.PointerInputScope,
                k1.x_2(
                    stateD as k1.d0_2,
                    kotlin.jvm.internal.Ref.BooleanRef(),
                    node.k0,
                    stateA as Function3<*, *, *, *>,
                    stateE as Function2<*, *, *>,
                    stateC as k1.d0_2,
                    stateB as MultiLambda2,
                    null,
                ),
            )
        } catch (e: CancellationException) {
            // On cancellation, k1.m_2.a is sent without suspending when node.o0 is not null. The
            // exception is rethrown only if the scope itself is no longer active; otherwise the
            // job returns Unit.
            node.o0?.trySend(k1.m_2.a)
            if (!scope.isActive) throw e
        }
        return Unit
    }
}
