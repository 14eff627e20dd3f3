package app.media2

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * The names the TV Studio screen (AppStrings.StudioScreen) and its queue cache (SessionCache.kt)
 * call that stood nowhere: the tab labels, the video library access and rows, the signed-in
 * identity the screen keys its queue on, and the pieces SessionCache builds a queue from.
 */

/** The tab's label as the tab bar shows it (translated there). */
val LibraryTab.label: String get() = name

/** The video library access the user has given now. */
fun readMediaAccess(context: Context): AccessState = BillingUtils.getMediaAccess(context)

/** The permissions that give the video library access on this device. */
fun mediaPermissions(): Array<String> = BillingUtils.getMediaPermissions(Build.VERSION.SDK_INT)

/** A library item as the row the Studio can add. */
fun MediaItem.toCaptureRow(): CaptureRow = CaptureRow(id, title, duration + " \u2022 " + quality, uri)

/**
 * The Media tab's rows: this device's captures, newest first, then, with library access, its
 * local videos, one row per uri (MultiTaskSuspendLambda kind 6, on the IO threads).
 */
// Reading: the step the compiled form of the same reload (ConnectionRequestJob's reloadEntries) runs.
suspend fun loadLibraryMedia(context: Context, hasAccess: Boolean): List<CaptureRow> =
    withContext(Dispatchers.IO, LoadEntriesTask(context, hasAccess, null, 6))

/** The Ray Cloud identity of the session when it is the signed-in account; null otherwise. */
@Composable
fun rememberStudioPanel(session: ActivationSession): RequestIdentity? {
    val context = LocalContext.current
    return remember(session) {
        RequestIdentity.current(RayStore(context.applicationContext))?.takeIf { it.account == session }
    }
}

/** The Studio queue of this account and identity, made once and kept (SessionCache.acquire). */
internal fun SessionCache.obtain(context: Context, accountKey: String, identity: RequestIdentity?): StudioQueueRunner =
    acquire(context, accountKey, identity)

/** A queue's uncaught errors are recorded (redacted) with whether an account was signed in. */
internal object ErrorHandlers {
    fun forAccount(account: RayActivationSession?): CoroutineContext = CoroutineExceptionHandler { _, error ->
        Analytics.recordError(error, "studio_queue_failed", mapOf("state" to if (account != null) "activated" else "not_activated"))
    }
}

/** The stores SessionCache opens for a queue: the app's store. */
typealias MediaBackend = RayStore
typealias Preferences = RayStore

/**
 * The queue store of the account [id] for the identity's credentials: the encrypted manifest,
 * answered only while that account and session are the signed-in ones.
 */
fun ExtractorSession(context: Context, id: String, store: Lazy<RayStore>, credential: CloudCredential?): QueueSnapshot =
    ActionDispatcher5(context, id, RayAccountStateOwner(id, credential?.epoch.orEmpty()), store, 22).invoke() as StudioQueueStore

/** What the queue of an account is started with: its key, the app and the store. */
class TranscriptionService(val accountKey: String, val context: Context, val store: Lazy<RayStore>)

/** The Studio's key of an account (the same as [accountKeyFor]); none while signed out (GroupMatcher reads the store's current account). */
fun SyncUtils.guestKey(account: RayActivationSession?): String = account?.let { accountKeyFor(it) } ?: ""

/** Whether the account with this Studio key is the signed-in one. */
fun RayStore.hasAccount(accountKey: String): Boolean = currentAccount()?.let { accountKeyFor(it) } == accountKey
