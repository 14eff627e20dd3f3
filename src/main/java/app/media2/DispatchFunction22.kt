/*
 * Bundles thirty separate function bodies behind one two-argument function object. caseIndex picks
 * the body, arg0–arg2 hold values captured when the object is built, and p1/p2 are the values
 * passed at each call. Most bodies are composable: they cast p1 to the Composer, draw one screen
 * element from the captured values and return Unit. The rest change state or forward work into
 * library code: a JSON profile update, three MutableState writes, a push-notification handler, and
 * drag, scroll, navigation, snackbar, lifecycle and text-field steps, several of them reached by
 * class and member name. Each body casts its slots without checking, so a slot holding the wrong
 * type fails with ClassCastException only when that case is invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.app.TaskStackBuilder
import android.content.Context
import android.graphics.Bitmap
import android.view.Window
import androidx.lifecycle.LifecycleOwner
import io.intercom.android.sdk.m5.push.IntercomNotificationHandler
import io.intercom.android.sdk.m5.push.IntercomPushData
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.time.Instant
import kotlinx.coroutines.launch
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.navigation.compose.LocalOwnersProvider

/**
 * caseIndex 0–28 selects a named body; any other value, negative ones included, runs the
 * text-field body in the else branch.
 */
class DispatchFunction22(val caseIndex: Int, val arg0: Any?, val arg1: Any?, val arg2: Any?) : Function2<Any?, Any?, Any?> {
    /**
     * Lays out the case-4 slots to match that case's casts: profileId goes into arg0, the syncer
     * into arg1 and the update callback into arg2.
     */
    constructor(server: AccountStateSyncer, profileId: String?, update: Function<Any?>) : this(4, profileId, server, update)
    /**
     * Keeps the captured values in slot order and moves caseIndex to the front.
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, key: Int, caseIndex: Int) : this(caseIndex, arg0, arg1, arg2)
    /**
     * Swaps the last two captures, so method lands in arg1 and arg1 lands in arg2. This is the
     * layout of the bodies that read a Function0 from arg1.
     */
    constructor(arg0: Any?, arg1: Any?, method: Function0<Any?>, key: Int, caseIndex: Int) : this(caseIndex, arg0, method, arg1)
    /**
     * Rotates the captures: text becomes arg0, method becomes arg1 and the first argument becomes
     * arg2. Case 10, for one, reads a String, a Function0 and a Modifier in exactly that slot
     * order.
     */
    constructor(arg0: Any?, text: String, method: Function0<Any?>, key: Int, caseIndex: Int) : this(caseIndex, text, method, arg0)
    /**
     * p1 is the Composer in composable bodies and the first call argument elsewhere. p2 is read
     * only by cases 4, 19, 22 and 23.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val label = arg0 as String
                // The icon callback is wrapped in a new lambda rather than handed over directly.
                // The content lambda is cast to a composable function type so RayTab can take it.
                val icon = arg1 as Function0<Any?>
                val inner = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                // Reading: renderTab is RayTab (label, dismiss action, leading content), the one composable of that shape.
                ComposerCalls.run(c) { RayTab(label, { icon() }, inner as @androidx.compose.runtime.Composable () -> Unit) }
                return Unit
            }
            1 -> {
                val title = arg0 as String
                val baseCounts = arg1 as SessionAllowance
                val liveCounts = arg2 as SessionAllowance
                val c = p1 as androidx.compose.runtime.Composer
                // Both allowances pass through unchanged. The changed-flags value comes from
                // updateChangedFlags, not from p2.
                SettingsScreens.drawSessionSection(title, baseCounts, liveCounts, c, androidx.compose.runtime.updateChangedFlags(7))
                return Unit
            }
            2 -> {
                val accountState = arg0 as ActivationSession
                val counts = arg1 as Function0<Any?>
                val planDetails = arg2 as RayPlanDetails
                val c = p1 as androidx.compose.runtime.Composer
                // The plan details come from arg2 but are passed second. The arg1 callback is
                // wrapped as drawPlanSummary's trailing lambda.
                ComposerCalls.run(c) { SettingsScreens.drawPlanSummary(accountState, planDetails) { counts() } }
                return Unit
            }
            3 -> {
                // The slots are read out of order here, but only the call below fixes the argument
                // order: body first, then title, then the wrapped callback.
                val body = arg2 as ExperienceType
                val title = arg0 as String
                val comingSoon = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(c) { SettingsScreens.drawSection(body, title) { comingSoon() } }
                return Unit
            }
            4 -> {
                // A null id (AccountStateSyncer.resolveProfileState takes one) matches no profile.
                val profileId = arg0 as String?
                val server = arg1 as AccountStateSyncer
                val update = arg2 as Function2<Any?, Any?, Any?>
                val accountState = p1 as ActivationSession
                p2 as AccountStateOwner
                // With nothing cached, no profile is touched and the current profile state is
                // returned.
                val cached = server.loadCachedProfiles()
                    ?: return server.loadProfileState()
                // Parses a new JSONObject from the cached value's text. The edits below therefore
                // go into local and reach storage only through saveProfiles.
                val local = JSONObject(cached.toString())
                // A document with no profiles array is left unchanged.
                val arr = local.optJSONArray("profiles") ?: return server.loadProfileState()
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped. Because of the break, only the
                    // first profile whose id matches is updated.
                    val o = arr.optJSONObject(i) ?: continue
                    if (o.optString("id") != profileId) continue
                    // A profile with no type is handled as adult, both for building defaults and
                    // for the update callback.
                    val type = o.optString("type", "adult")
                    // When a profile has no guardian settings, defaults are built from its type
                    // before the callback sees them. For example, a profile with type child and no
                    // guardian gets buildDefaultSettings("child").
                    val settings = o.optJSONObject("guardian") ?: server.buildDefaultSettings(type)
                    update(settings, type)
                    // Putting the settings back is what stores freshly built defaults. For
                    // settings that already existed, it puts back the object that optJSONObject
                    // returned.
                    o.put("guardian", settings)
                    // Instant.toString stamps the time as ISO-8601 text in UTC.
                    o.put("lastUsedAt", Instant.now().toString())
                    // Saving the whole document comes first. The preferences then record the save
                    // time in epoch milliseconds, and a sync is scheduled last.
                    server.saveProfiles(local)
                    server.prefs.edit().putLong("profiles.updated_at", System.currentTimeMillis()).apply()
                    server.scheduleSync()
                    break
                }
                // Every path ends here or in an earlier loadProfileState return, so callers get
                // fresh state whether or not a profile matched.
                return server.loadProfileState()
            }
            5 -> {
                val title = arg0 as String
                val importCounts = arg1 as ArrayList<*>
                val onDrop = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // importCounts is passed as an untyped ArrayList. Its element type is left to
                // renderCounts.
                ImportCounts.renderCounts(title, importCounts, onDrop, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            6 -> {
                val streams = arg0 as ChannelSource
                val action = arg1 as Function0<Any?>
                val callback = arg2 as Function2<Any?, Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The ChannelSource, the action and the two-argument callback pass straight
                // through from arg0, arg1 and arg2.
                MediaUtils.UrlInputField(streams, action, callback, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            7 -> {
                val channel = arg2 as Channel
                val streams = arg0 as String
                val sources = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The Channel from arg2 is passed first, ahead of the String from arg0 and the
                // callback from arg1.
                MediaUtils.featuredCard(channel, streams, sources, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            8 -> {
                val key = arg0 as ChannelSource
                val photos = arg2 as androidx.compose.ui.Modifier
                val persisted = arg1 as Function0<Any?>
                val progress = p1 as androidx.compose.runtime.Composer
                // In this body progress holds the Composer and photos holds the Modifier taken
                // from arg2.
                BrowseScreen.ChannelPanel(key, photos, persisted, progress, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            9 -> {
                val count = arg0 as ImportRequest
                val device = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val devices = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The Function1 from arg2 is passed before the Function0 from arg1, reversing
                // their slot order.
                ImportCounts.renderImportItem(count, device, devices, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
            10 -> {
                val text = arg0 as String
                val modifier = arg2 as androidx.compose.ui.Modifier
                val icon = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(c) { actionButton(modifier, text) { icon() } }
                return Unit
            }
            11 -> {
                val media = arg0 as MediaItem
                val onPlay = arg1 as Function0<Any?>
                val secondAction = arg2 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // Both callbacks are wrapped: onPlay as a lambda argument and secondAction as the
                // trailing lambda.
                ComposerCalls.run(c) { AppUtils.MediaDetailsCard(media, { onPlay() }) { secondAction() } }
                return Unit
            }
            12 -> {
                val failure = arg0 as PlaybackFailure
                val action = arg1 as Function0<Any?>
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
                // The failure, action and modifier are passed in slot order.
                ImportCounts.renderFailure(failure, action, modifier, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            13 -> {
                val api2 = arg0 as ApiClient
                val firstAction = arg1 as Function0<Any?>
                val secondAction = arg2 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                MediaLibraryKt.MediaLibraryScreen(api2, firstAction, secondAction, c, androidx.compose.runtime.updateChangedFlags(49))
                return Unit
            }
            14 -> {
                val filters = arg0 as CinemaTvFilters
                val orderBy = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val action = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The sorting callback from arg2 comes before the Function0 from arg1, the same
                // reversal as cases 9, 15 and 16.
                MediaDialogs.showFilterSheet(filters, orderBy, action, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            15 -> {
                val options = arg0 as SortOrder
                val current = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val onSelected = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // options comes from arg0, current from arg2 and onSelected from arg1, and they
                // are passed in that order.
                MediaDialogs.optionPicker(options, current, onSelected, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            16 -> {
                val obj = arg0 as PairingServer
                val callback = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val action = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The Function1 from arg2 is passed before the Function0 from arg1.
                ImportCounts.renderImportList(obj, callback, action, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            17 -> {
                val label = arg0 as String
                val counts = arg1 as SessionAllowance
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
                // Reading: the first commit's planUsageInt is the (title, allowance, modifier) card allowanceUsage.
                ComposerCalls.run(c) { allowanceUsage(label, counts, modifier) }
                return Unit
            }
            18 -> {
                val label = arg0 as String
                val counts = arg1 as UsageQuota
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
                // Reading: planUsage is the five-value allowance's card, quotaUsage.
                ComposerCalls.run(c) { quotaUsage(label, counts, modifier) }
                return Unit
            }
            19 -> {
                // Not composable. A call with (query, status) stores both values and clears the
                // flag. For example, ("jazz", s) leaves the three states at "jazz", s and false.
                val query = p1 as String
                val status = p2 as JobStatus2
                val queryState = arg0 as androidx.compose.runtime.MutableState<Any?>
                val statusState = arg1 as androidx.compose.runtime.MutableState<Any?>
                val flagState = arg2 as androidx.compose.runtime.MutableState<Any?>
                queryState.value = query
                statusState.value = status
                flagState.value = false
                return Unit
            }
            20 -> {
                val title = arg0 as String
                val ambient = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val favorited = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The one-argument callback is forwarded with its argument, and favorited becomes
                // the trailing lambda.
                ComposerCalls.run(c) { AppStrings.SearchMediaSection(title, { ambient(it) }) { favorited() } }
                return Unit
            }
            21 -> {
                val activity = arg0 as Window
                val commands = arg1 as VolumeRouting
                val routing = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // The routing callback from arg2 is wrapped and given to observeWindowCommands as
                // its trailing lambda.
                ComposerCalls.run(c) { activity.observeWindowCommands(commands) { routing(it) } }
                return Unit
            }
            22 -> {
                val context = arg0 as Context
                val data = arg1 as IntercomPushData.DeepLinkPushData
                val notification = arg2 as TaskStackBuilder
                // Context, deep-link data and task stack come from the captures. The two bitmaps
                // come from the call and may both be null, and the handler's result is returned as
                // is.
                val largeIcon = p1 as Bitmap?
                val bitmap = p2 as Bitmap?
                return IntercomNotificationHandler.d(context, data, notification, largeIcon, bitmap)
            }
            23 -> {
                // foundation's DragGestureNode drag step (its nodeOffset and channel are private).
                val scrollNode = arg0 as androidx.compose.foundation.gestures.DragGestureNode
                val totalScrollDelta = arg1 as Ref.LongRef
                val velocityTrackerState = arg2 as androidx.compose.ui.input.pointer.util.VelocityTracker
                val contentPaddingHint = p1 as androidx.compose.ui.input.pointer.PointerInputChange
                val recentDownHalfFilter = p2 as androidx.compose.ui.geometry.Offset
                // nowMs holds the node's current on-screen position packed into a Long.
                // totalScrollDelta holds the packed position from the previous call.
                val nowMs = scrollNode.requireLayoutCoordinates().positionOnScreen().packedValue
                // When the node has moved on screen between events, the move is added to
                // nodeOffset. For example, a last position of (10, 20) and a current one of (10,
                // 50) add (0, 30).
                if (nowMs != totalScrollDelta.element) {
                    val dt = androidx.compose.ui.geometry.Offset(nowMs) - androidx.compose.ui.geometry.Offset(totalScrollDelta.element)
                    setHiddenField(scrollNode, "nodeOffset", (androidx.compose.ui.geometry.Offset(hiddenField(scrollNode, "nodeOffset") as Long) + dt).packedValue)
                }
                // Stored on every call, so the next comparison measures only the movement since
                // this event.
                totalScrollDelta.element = nowMs
                // The velocity tracker gets the pointer change with the nodeOffset as just
                // adjusted, so this line must stay after the adjustment above.
                velocityTrackerState.addPointerInputChange(contentPaddingHint, androidx.compose.ui.geometry.Offset(hiddenField(scrollNode, "nodeOffset") as Long))
                // The drag delta from p2 is sent only when the node has a channel. trySend does
                // not suspend and its result is ignored, so a full or closed channel drops the
                // event.
                @Suppress("UNCHECKED_CAST")
                (hiddenField(scrollNode, "channel") as kotlinx.coroutines.channels.Channel<androidx.compose.foundation.gestures.DragEvent>?)
                    ?.trySend(androidx.compose.foundation.gestures.DragEvent.DragDelta(recentDownHalfFilter))
                return Unit
            }
            24 -> {
                val deltaFromPreviousFlingTarget = arg0 as Ref.FloatRef
                // foundation's semanticsScrollBy step: ScrollingLogic and the scroll's NestedScrollScope.
                val flingDecayX = arg1 as androidx.compose.foundation.gestures.ScrollingLogic
                val animXFromPixelOffset = arg2 as androidx.compose.foundation.gestures.NestedScrollScope
                val xFromPixelOffset = p1 as Float
                with(flingDecayX) {
                // The FloatRef holds how much of the target has been consumed so far, and each
                // call requests only the rest. With a target of 100 and 60 already consumed, 40 is
                // requested; if scrollBy consumes 30, the total becomes 90.
                val time = (xFromPixelOffset - deltaFromPreviousFlingTarget.element).reverseIfNeeded().toOffset()
                // reverseIfNeeded is applied both to the request and to the consumed amount, so
                // the running total stays in the caller's direction.
                deltaFromPreviousFlingTarget.element += animXFromPixelOffset.scrollBy(time, androidx.compose.ui.input.nestedscroll.NestedScrollSource.UserInput)
                    .toFloat().reverseIfNeeded()
                }
                return Unit
            }
            25 -> {
                val measuredItem = arg0 as androidx.navigation.NavBackStackEntry
                val itemProvider = arg1 as androidx.compose.runtime.saveable.SaveableStateHolder
                val composeContent = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                // The content lambda runs inside the back stack entry's LocalOwnersProvider, with
                // the SaveableStateHolder from arg1.
                ComposerCalls.run(c) { measuredItem.LocalOwnersProvider(itemProvider, composeContent as @androidx.compose.runtime.Composable () -> Unit) }
                return Unit
            }
            26 -> {
                val scope = arg0 as kotlinx.coroutines.CoroutineScope
                val dragState = arg1 as androidx.compose.animation.core.SeekableTransitionState<*>
                val measuredItem = arg2 as androidx.navigation.NavBackStackEntry
                val offsetDelta = p1 as Float
                // navigation-compose's NavHost seek back to the entry (its package-private suspend lambda).
                @Suppress("UNCHECKED_CAST")
                scope.launch(block = hiddenNew("androidx.navigation.compose.NavHostKt\$NavHost\$29\$1\$1\$1", offsetDelta, dragState, measuredItem, null)
                    as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                // launch returns at once, so the seek runs later in scope and this call returns
                // Unit without waiting for it.
                return Unit
            }
            27 -> {
                val owner = arg0 as androidx.compose.material3.SnackbarData
                val modifier = arg1 as androidx.compose.ui.Modifier
                val block = arg2 as kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                // material3's private FadeInFadeOutWithScale (SnackbarHost); 1.4 adds a default mask.
                hiddenCall(Class.forName("androidx.compose.material3.SnackbarHostKt"), null, "FadeInFadeOutWithScale", owner, modifier, block, c, androidx.compose.runtime.updateChangedFlags(385), 0)
                return Unit
            }
            28 -> {
                val lifecycleOwner = arg0 as LifecycleOwner
                // The scope from arg1 is passed before the effect from arg2.
                val onStart = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val onResume = arg1 as androidx.lifecycle.compose.LifecycleStartStopEffectScope
                val c = p1 as androidx.compose.runtime.Composer
                // Reading: lifecycle-runtime-compose's private LifecycleStartEffectImpl (owner, scope, effects),
                // read from the onStart name (LifecycleResumeEffectImpl has the same shape).
                hiddenCall(Class.forName("androidx.lifecycle.compose.LifecycleEffectKt"), null, "LifecycleStartEffectImpl", lifecycleOwner, onResume, onStart, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            else -> {
                // Slot layout: Modifier in arg0, selection manager in arg1, composable content in
                // arg2.
                val textField = arg0 as androidx.compose.ui.Modifier
                val clickable = arg1 as androidx.compose.foundation.text.selection.TextFieldSelectionManager
                val textValue = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                // foundation's private CoreTextFieldRootBox (modifier, selection manager, content).
                hiddenCall(Class.forName("androidx.compose.foundation.text.CoreTextFieldKt"), null, "CoreTextFieldRootBox", textField, clickable, textValue, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
        }
    }
}
