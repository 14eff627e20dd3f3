@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import android.os.Bundle
import app.media2.Channel
import app.media2.ChannelPanel
import app.media2.CinemaLanguage
import app.media2.DetailScreens
import app.media2.DialogScreens
import app.media2.Language
import app.media2.ListScreens
import app.media2.MediaItem
import app.media2.PanelScreens
import app.media2.PlayerScreens
import app.media2.Telemetry
import app.media2.TvPlayerTrack
import app.media2.TvTranscriptLine
import io.intercom.android.sdk.m5.utils.TextFieldSaver
import androidx.compose.runtime.saveable.SaveableStateRegistry
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import androidx.savedstate.SavedStateWriter
import androidx.savedstate.savedState

/**
 * Each variant selects one fixed behaviour. Arguments are cast to the types that branch expects,
 * so any other type throws ClassCastException. Unknown variants fall through to the last branch.
 */
@Suppress("UNCHECKED_CAST")
class Scope(@JvmField val variant: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument is discarded; only the variant is kept.
     */
    constructor(ignored: Int, variant: Int) : this(variant)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                // Walks the registry map's control bytes and stores each registry's saved values,
                // removing keys whose registry has nothing to save.
                val holder = p2 as SaveableStateHolder
                val map = holder.restored as MutableMap<Any?, Any?>
                val registries = holder.entries
                val keys = registries.keys
                val values = registries.values
                val metadata = registries.metadata
                // Groups 0 through lastGroup are scanned, so the final metadata word is never
                // read. With fewer than two words nothing is scanned and the map is returned
                // unchanged.
                val lastGroup = metadata.size - 2
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        // Per byte, this test keeps a bit only when the byte's top bit is set and
                        // its lowest bit is clear. A group is skipped only when all eight bytes
                        // match that pattern.
                        if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Evaluates to 7 on the last group and 8 on every other one. With
                            // lastGroup 3, group 3 gives inv(0) = -1, whose sign bit is 1. Group 1
                            // gives inv(-2) = 1, whose sign bit is 0.
                            val slots = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0 until slots) {
                                // A low byte under 128 (top bit clear) marks an occupied slot. The
                                // word is shifted right after each slot so the next byte moves
                                // into place.
                                if ((word and 0xffL) < 128L) {
                                    // There are eight slots per group, so group 2, slot 5 maps to
                                    // index 21.
                                    val index = (group shl 3) + slot
                                    val key = keys[index]
                                    val restored = (values[index] as SaveableStateRegistry).performSave()
                                    // An empty result removes the key rather than storing an empty
                                    // value.
                                    if (restored.isEmpty()) {
                                        map.remove(key)
                                    } else {
                                        map.put(key, restored)
                                    }
                                }
                                word = word shr 8
                            }
                            // Only the last group has fewer than eight slots, so this ends the
                            // scan there.
                            if (slots != 8) {
                                break
                            }
                        }
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                // An empty map is reported as null.
                return if (map.isEmpty()) null else map
            }
            1 -> return p2
            2 -> {
                val composer = p1 as androidx.compose.runtime.Composer
                PanelScreens.PanelScreen(composer, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            3 -> {
                val header: Channel = p2 as Channel
                return header.key
            }
            4 -> {
                val header: Channel = p2 as Channel
                return header.key
            }
            5 -> {
                val item: MediaItem = p2 as MediaItem
                return item.id
            }
            6 -> {
                val item2: MediaItem = p2 as MediaItem
                return item2.id
            }
            7 -> {
                val lang2: CinemaLanguage = p2 as CinemaLanguage
                return "language-variant-" + lang2.id
            }
            8 -> {
                val t2: TvPlayerTrack = p2 as TvPlayerTrack
                return t2.id
            }
            9 -> {
                val composer2 = p1 as androidx.compose.runtime.Composer
                PlayerScreens.PlayerScreen(composer2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            10 -> {
                val index: Int = p1 as Int
                val line: TvTranscriptLine = p2 as TvTranscriptLine
                // The index keeps keys distinct when lines share a start time. For example,
                // startMs 1500 at index 3 gives "1500:3".
                return line.startMs.toString() + ":" + index
            }
            11 -> {
                val fields: Map<String, Any?> = p2 as Map<String, Any?>
                Telemetry.recordWarning("Retrying video source read", fields)
                return Unit
            }
            12 -> {
                val composer3 = p1 as androidx.compose.runtime.Composer
                DialogScreens.DialogScreen(composer3, androidx.compose.runtime.updateChangedFlags(7))
                return Unit
            }
            13 -> {
                val value: Int = p1 as Int
                return value
            }
            14 -> {
                val p: ChannelPanel = p2 as ChannelPanel
                return p.id
            }
            15 -> {
                val composer4 = p1 as androidx.compose.runtime.Composer
                ListScreens.ListScreen(composer4, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            16 -> {
                val language: Language = p2 as Language
                return language.displayName()
            }
            17 -> {
                val composer5 = p1 as androidx.compose.runtime.Composer
                DetailScreens.DetailScreen(composer5, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            18 -> {
                val visible: Boolean = p1 as Boolean
                return visible
            }
            19 -> {
                val context = p1 as kotlin.coroutines.CoroutineContext
                return context.plus(p2 as kotlin.coroutines.CoroutineContext.Element)
            }
            20 -> {
                val context = p1 as kotlin.coroutines.CoroutineContext
                return context.plus(p2 as kotlin.coroutines.CoroutineContext.Element)
            }
            21 -> {
                val state3 = p2 as i1.o1_2
                return state3.a.h()
            }
            22 -> return TextFieldSaver.b(p1 as a3.v_2, p2 as s4.w)
            23 -> {
                val state5 = p2 as j2.z0_2
                return state5.d.get()
            }
            24 -> {
                // Saves the navigation controller's state (back stack, saved back stacks, deep link flag).
                val controller = p2 as j9.a0_2
                val impl = controller.b
                val backStackStates = impl.m
                val backQueue = impl.f_3
                val backStackMap = impl.l
                val navigatorStateNames = ArrayList<String>()
                val navigatorState = savedState()
                // This stays null until some section has content, so a controller with nothing to
                // save returns null.
                var savedState: Bundle? = null
                for (entry in ii.z_2.k(impl.s.a).entries) {
                    entry.value as j9.o0_2
                }
                if (!navigatorStateNames.isEmpty()) {
                    savedState = savedState()
                    SavedStateWriter(navigatorState).putStringList("android-support-nav:controller:navigatorState:names", navigatorStateNames)
                    SavedStateWriter(savedState).putSavedState("android-support-nav:controller:navigatorState", navigatorState)
                }
                if (!backQueue.isEmpty()) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    val backStack = ArrayList<Bundle>()
                    for (backStackEntry in backQueue as Iterable<j9.i_2>) {
                        val destinationId = backStackEntry.V.V.a
                        val id = backStackEntry.Z
                        val entryImpl = backStackEntry.b0
                        var args: Bundle? = entryImpl.a()
                        val entrySavedState = savedState()
                        entryImpl.h.c(entrySavedState)
                        val entryState = savedState()
                        SavedStateWriter(entryState).putString("nav-entry-state:id", id)
                        entryState.putInt("nav-entry-state:destination-id", destinationId)
                        // A missing args bundle is replaced so the args key is always written.
                        if (args == null) {
                            args = savedState()
                        }
                        SavedStateWriter(entryState).putSavedState("nav-entry-state:args", args)
                        SavedStateWriter(entryState).putSavedState("nav-entry-state:saved-state", entrySavedState)
                        backStack.add(entryState)
                    }
                    savedState.putParcelableArrayList("android-support-nav:controller:backStack", backStack)
                }
                if (!backStackMap.isEmpty()) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    // Destination ids and back stack ids are filled in the same pass, so position
                    // i in both describes the same map entry.
                    val backStackDestIds = IntArray(backStackMap.size)
                    val backStackIds = ArrayList<String>()
                    var index = 0
                    for (entry in backStackMap.entries) {
                        val destId = (entry.key as Number).toInt()
                        var id = entry.value as String?
                        backStackDestIds[index] = destId
                        index++
                        if (id == null) {
                            id = ""
                        }
                        backStackIds.add(id)
                    }
                    savedState.putIntArray("android-support-nav:controller:backStackDestIds", backStackDestIds)
                    SavedStateWriter(savedState).putStringList("android-support-nav:controller:backStackIds", backStackIds)
                }
                if (!backStackStates.isEmpty()) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    val backStackStateIds = ArrayList<String>()
                    for (entry in backStackStates.entries) {
                        val id = entry.key as String
                        val states = entry.value as ii.k_2
                        backStackStateIds.add(id)
                        val stateBundles = ArrayList<Bundle>()
                        for (state in states as Iterable<j9.j>) {
                            val entryState = state.a
                            val stateBundle = savedState()
                            SavedStateWriter(stateBundle).putString("nav-entry-state:id", entryState.V as String)
                            stateBundle.putInt("nav-entry-state:destination-id", entryState.U)
                            var args = entryState.W as Bundle?
                            if (args == null) {
                                args = savedState()
                            }
                            SavedStateWriter(stateBundle).putSavedState("nav-entry-state:args", args)
                            SavedStateWriter(stateBundle).putSavedState("nav-entry-state:saved-state", entryState.X as Bundle)
                            stateBundles.add(stateBundle)
                        }
                        // Each saved stack goes under its own key, suffixed with its id. The id
                        // list written afterwards is what lets those keys be found again.
                        savedState.putParcelableArrayList("android-support-nav:controller:backStackStates:" + id, stateBundles)
                    }
                    SavedStateWriter(savedState).putStringList("android-support-nav:controller:backStackStates", backStackStateIds)
                }
                // The flag is written only when it is true.
                if (controller.e) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    savedState.putBoolean("android-support-nav:controller:deepLinkHandled", controller.e)
                }
                return savedState
            }
            25 -> {
                val count: Int = p1 as Int
                return count + 1
            }
            26 -> {
                // Counts thread context elements; a zero count keeps the single element itself.
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                var result: Any? = p1
                if (element is ThreadContextElement<*>) {
                    // A non-Int accumulator counts as 1. Starting from 0, the first element
                    // returns the element itself. The second element then sees a non-Int and
                    // yields 2, and the third yields 3.
                    val count = p1 as? Int
                    val inCount = count ?: 1
                    result = if (inCount == 0) element else inCount + 1
                }
                return result
            }
            27 -> {
                val found = p1 as ThreadContextElement<*>?
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                // The first element found is kept; later elements never replace it.
                return found ?: (element as? ThreadContextElement<*>)
            }
            28 -> {
                // Updates each thread context element and records its previous state.
                val state7 = p1!!
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    val oldState = element.updateThreadContext(ThreadStates.context(state7))
                    // The previous state and the element share one index before it advances, so
                    // the two arrays stay paired. Both must have room for every element.
                    ThreadStates.append(state7, element, oldState)
                }
                return state7
            }
            else -> {
                // p1 must be an a3.v_2 here.
                val range = p2 as n4.f_2
                return ii.n_2.a(range.V, n4.d0_2.a(range.U, n4.d0_2.b, p1 as a3.v_2))
            }
        }
    }
}

/**
 * kotlinx-coroutines' ThreadState (a file-private class of ThreadContext.kt): its context and its
 * append, read as the library reads them.
 */
private object ThreadStates {
    private val stateClass = Class.forName("kotlinx.coroutines.internal.ThreadState")
    private val contextField = stateClass.getDeclaredField("context")
    private val appendMethod = stateClass.getDeclaredMethod("append", ThreadContextElement::class.java, Any::class.java)
        .apply { isAccessible = true }

    fun context(state: Any): CoroutineContext = contextField.get(state) as CoroutineContext

    fun append(state: Any, element: ThreadContextElement<*>, value: Any?) {
        appendMethod.invoke(state, element, value)
    }
}
