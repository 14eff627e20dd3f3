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

/**
 * One Function2 that runs one of many bodies chosen by caseIndex. Each body casts arg0..arg2 and
 * the call parameters to the types that case expects, so a wrong pairing of index and arguments
 * fails with ClassCastException when invoked. Any index above 28 runs the last body.
 */
class DispatchFunction22(val caseIndex: Int, val arg0: Any?, val arg1: Any?, val arg2: Any?) : Function2<Any?, Any?, Any?> {
    /**
     * Builds case 4 with profileId in arg0, server in arg1 and update in arg2, the order case 4
     * casts them back in.
     */
    constructor(server: AccountStateSyncer, profileId: String, update: Function2<Any?, Any?, Any?>) : this(4, profileId, server, update)
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, key: Int, caseIndex: Int) : this(caseIndex, arg0, arg1, arg2)
    /**
     * Positions are swapped: method lands in arg1 and arg1 in arg2. The key argument is never
     * stored.
     */
    constructor(arg0: Any?, arg1: Any?, method: Function0<Any?>, key: Int, caseIndex: Int) : this(caseIndex, arg0, method, arg1)
    /**
     * text goes to arg0, method to arg1 and arg0 to arg2; key is ignored here too.
     */
    constructor(arg0: Any?, text: String, method: Function0<Any?>, key: Int, caseIndex: Int) : this(caseIndex, text, method, arg0)
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val label = arg0 as String
                val icon = arg1 as Function0<Any?>
                val inner = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                SettingsScreens.renderTab(label, icon, inner, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            1 -> {
                val title = arg0 as String
                val baseCounts = arg1 as SessionAllowance
                val liveCounts = arg2 as SessionAllowance
                val c = p1 as androidx.compose.runtime.Composer
                SettingsScreens.drawSessionSection(title, baseCounts, liveCounts, c, androidx.compose.runtime.updateChangedFlags(7))
                return Unit
            }
            2 -> {
                val accountState = arg0 as ActivationSession
                val counts = arg1 as Function0<Any?>
                val planDetails = arg2 as RayPlanDetails
                val c = p1 as androidx.compose.runtime.Composer
                SettingsScreens.drawPlanSummary(accountState, planDetails, counts, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            3 -> {
                val body = arg2 as MenuItemEntry
                val title = arg0 as String
                val comingSoon = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                SettingsScreens.drawSection(body, title, comingSoon, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            4 -> {
                val profileId = arg0 as String
                val server = arg1 as AccountStateSyncer
                val update = arg2 as Function2<Any?, Any?, Any?>
                val accountState = p1 as ActivationSession
                p2 as AccountStateOwner
                // With no cached profiles, the state is reloaded and returned without any write.
                val cached = server.loadCachedProfiles()
                    ?: return server.loadProfileState()
                // Parsing the string form yields a separate JSONObject, so edits stay off the
                // cached value until saveProfiles stores them.
                val local = JSONObject(cached.toString())
                // A missing "profiles" array takes the same no-write path as a missing cache.
                val arr = local.optJSONArray("profiles") ?: return server.loadProfileState()
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped rather than failing the update.
                    val o = arr.optJSONObject(i) ?: continue
                    if (o.optString("id") != profileId) continue
                    // A profile without "type" is treated as "adult", both for the defaults and
                    // for the update call.
                    val type = o.optString("type", "adult")
                    // Existing guardian settings are edited in place; otherwise defaults for the
                    // type are built.
                    val settings = o.optJSONObject("guardian") ?: AccountStateSyncer.buildDefaultSettings(type)
                    update(settings, type)
                    // Put back because freshly built defaults are not yet attached to the profile.
                    o.put("guardian", settings)
                    // Instant.toString gives ISO-8601 text in UTC.
                    o.put("lastUsedAt", Instant.now().toString())
                    // Saving comes first, so the stamped time and the scheduled sync follow a
                    // completed write.
                    server.saveProfiles(local)
                    server.prefs.edit().putLong("profiles.updated_at", System.currentTimeMillis()).apply()
                    server.scheduleSync()
                    // Only the first entry with a matching id is changed; with no match nothing is
                    // saved or scheduled.
                    break
                }
                // The returned state is always reloaded from server, whether or not a profile
                // changed.
                return server.loadProfileState()
            }
            5 -> {
                val title = arg0 as String
                val importCounts = arg1 as ArrayList<*>
                val onDrop = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                ImportCounts.renderCounts(title, importCounts, onDrop, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            6 -> {
                val streams = arg0 as ChannelSource
                val action = arg1 as Function0<Any?>
                val callback = arg2 as Function2<Any?, Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                MediaUtils.UrlInputField(streams, action, callback, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            7 -> {
                val channel = arg2 as Channel
                val streams = arg0 as String
                val sources = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                MediaUtils.featuredCard(channel, streams, sources, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            8 -> {
                val key = arg0 as ChannelSource
                val photos = arg2 as androidx.compose.ui.Modifier
                val persisted = arg1 as Function0<Any?>
                val progress = p1 as androidx.compose.runtime.Composer
                BrowseScreen.ChannelPanel(key, photos, persisted, progress, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            9 -> {
                val count = arg0 as ImportRequest
                val device = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val devices = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                ImportCounts.renderImportItem(count, device, devices, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
            10 -> {
                val text = arg0 as String
                val modifier = arg2 as androidx.compose.ui.Modifier
                val icon = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                AppUtils.actionButton(androidx.compose.runtime.updateChangedFlags(7), modifier, text, c, icon)
                return Unit
            }
            11 -> {
                val media = arg0 as MediaItem
                val onPlay = arg1 as Function0<Any?>
                val secondAction = arg2 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                AppUtils.MediaDetailsCard(media, onPlay, secondAction, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            12 -> {
                val failure = arg0 as PlaybackFailure
                val action = arg1 as Function0<Any?>
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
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
                MediaDialogs.showFilterSheet(filters, orderBy, action, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            15 -> {
                val options = arg0 as SortOrder
                val current = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val onSelected = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                MediaDialogs.optionPicker(options, current, onSelected, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            16 -> {
                val obj = arg0 as PairingServer
                val callback = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val action = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                ImportCounts.renderImportList(obj, callback, action, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            17 -> {
                val label = arg0 as String
                val counts = arg1 as SessionAllowance
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
                AccountSettingsScreens.planUsageInt(label, counts, modifier, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            18 -> {
                val label = arg0 as String
                val counts = arg1 as LiveSessionAllowance
                val modifier = arg2 as androidx.compose.ui.Modifier
                val c = p1 as androidx.compose.runtime.Composer
                AccountSettingsScreens.planUsage(label, counts, modifier, c, androidx.compose.runtime.updateChangedFlags(7))
                return Unit
            }
            19 -> {
                val query = p1 as String
                val status = p2 as JobStatus2
                val queryState = arg0 as androidx.compose.runtime.MutableState<Any?>
                val statusState = arg1 as androidx.compose.runtime.MutableState<Any?>
                val flagState = arg2 as androidx.compose.runtime.MutableState<Any?>
                // All three holders are written in one call, and the flag is reset to false every
                // time query and status are set.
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
                AppStrings.SearchMediaSection(title, ambient, favorited, c, androidx.compose.runtime.updateChangedFlags(433))
                return Unit
            }
            21 -> {
                val activity = arg0 as Window
                val commands = arg1 as VolumeRouting
                val routing = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                WindowHelpers.observeWindowCommands(activity, commands, routing, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            22 -> {
                val context = arg0 as Context
                val data = arg1 as IntercomPushData.DeepLinkPushData
                val notification = arg2 as TaskStackBuilder
                // Both bitmaps may be null. This case returns the handler's result instead of
                // Unit.
                val largeIcon = p1 as Bitmap?
                val bitmap = p2 as Bitmap?
                return IntercomNotificationHandler.d(context, data, notification, largeIcon, bitmap)
            }
            23 -> {
                val scrollNode = arg0 as k1.i0_2
                val totalScrollDelta = arg1 as Ref.LongRef
                val velocityTrackerState = arg2 as lh.a_2
                val contentPaddingHint = p1 as androidx.compose.ui.input.pointer.PointerInputChange
                val recentDownHalfFilter = p2 as j3.b_2
                // totalScrollDelta holds the previous reading rather than a sum. It is compared
                // with the new reading and then overwritten, so the next call measures from here.
                val nowMs = c4.g_2.w(scrollNode).q(0L)
                if (!j3.b_2.c(nowMs, totalScrollDelta.element)) {
                    val dt = j3.b_2.e(nowMs, totalScrollDelta.element)
                    scrollNode.r0 = j3.b_2.f(scrollNode.r0, dt)
                }
                totalScrollDelta.element = nowMs
                kd.bd_2.a(velocityTrackerState, contentPaddingHint, scrollNode.r0)
                scrollNode.o0?.j(k1.n_2(recentDownHalfFilter.a))
                return Unit
            }
            24 -> {
                val deltaFromPreviousFlingTarget = arg0 as Ref.FloatRef
                val flingDecayX = arg1 as k1.z1_2
                val animXFromPixelOffset = arg2 as k1.x1_2
                val xFromPixelOffset = p1 as Float
                // The ref accumulates across calls, so each call works on the offset minus what
                // earlier calls have already added.
                val time = flingDecayX.h(flingDecayX.d(xFromPixelOffset - deltaFromPreviousFlingTarget.element))
                val animatable = animXFromPixelOffset.a
                deltaFromPreviousFlingTarget.element += flingDecayX.d(flingDecayX.g(animatable.c(animatable.k, time, 1)))
                return Unit
            }
            25 -> {
                val measuredItem = arg0 as androidx.navigation.NavBackStackEntry
                val itemProvider = arg1 as androidx.compose.runtime.saveable.SaveableStateHolder
                val composeContent = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                androidx.navigation.compose.LocalOwnersProvider(measuredItem, itemProvider, composeContent, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
            26 -> {
                val scope = arg0 as kotlinx.coroutines.CoroutineScope
                val dragState = arg1 as g1.z0_2
                val measuredItem = arg2 as androidx.navigation.NavBackStackEntry
                val offsetDelta = p1 as Float
                scope.launch(block = g1.r1_2(offsetDelta, dragState, measuredItem, null))
                return Unit
            }
            27 -> {
                val owner = arg0 as o2.y6_2
                val modifier = arg1 as androidx.compose.ui.Modifier
                val block = arg2 as kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?>
                val c = p1 as androidx.compose.runtime.Composer
                o2.y5_2.n(owner, modifier, block, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
            28 -> {
                val lifecycleOwner = arg0 as LifecycleOwner
                val onStart = arg2 as kotlin.jvm.functions.Function1<Any?, Any?>
                val onResume = arg1 as Function0<Any?>
                val c = p1 as androidx.compose.runtime.Composer
                p2.s0_2.c(lifecycleOwner, onStart, onResume, c, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            else -> {
                val textField = arg0 as androidx.compose.ui.Modifier
                val clickable = arg1 as j2.o1_2
                val textValue = arg2 as androidx.compose.runtime.internal.ComposableLambdaImpl
                val c = p1 as androidx.compose.runtime.Composer
                y1.n0_2.g(textField, clickable, textValue, c, androidx.compose.runtime.updateChangedFlags(385))
                return Unit
            }
        }
    }
}
