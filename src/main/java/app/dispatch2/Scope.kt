/*
 * Runs one two-argument action chosen by the variant. The actions cover saving state for Compose
 * saveable registries, a navigation controller, scroll, text fields, selection and annotated text;
 * producing list keys; running a screen with the composer passed in; and the fold steps that
 * count, find and update coroutine thread context elements. Private library members are reached by
 * reflection through two helper objects. Key variants read only p2 and screen variants only p1.
 * Values outside 0 to 28 go to the annotated-string save.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import android.os.Bundle
import app.media2.Channel
import app.media2.PanelEntry
import app.media2.CinemaLanguage
import app.media2.ComposerCalls
import app.media2.DetailScreens
import app.media2.DialogScreens
import app.media2.ListScreens
import app.media2.MediaItem
import app.media2.PanelScreens
import app.media2.PlayerScreen
import app.media2.PlayerScreens
import app.media2.RayLanguage
import app.media2.displayName
import app.media2.Telemetry
import app.media2.TvPlayerTrack
import app.media2.TvTranscriptLine
import io.intercom.android.sdk.m5.utils.TextFieldSaver
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController
import androidx.navigation.Navigator
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import androidx.savedstate.SavedStateWriter
import androidx.savedstate.savedState

@Suppress("UNCHECKED_CAST")
class Scope(@JvmField val variant: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument is ignored, so this form builds the same dispatcher as the primary
     * constructor for the given variant.
     */
    constructor(ignored: Int, variant: Int) : this(variant)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                // Walks the registry map's control bytes and stores each registry's saved values,
                // removing keys whose registry has nothing to save.
                val holder = p2 as SaveableStateHolder
                // The holder's restored map is updated in place and then returned itself, so the
                // result aliases it.
                val map = holder.restored as MutableMap<Any?, Any?>
                val registries = holder.entries
                val keys = registries.keys
                val values = registries.values
                val metadata = registries.metadata
                // Metadata is read as one 64-bit word per group of eight slots, up to
                // metadata.size - 2; with three words, groups 0 and 1 are read.
                val lastGroup = metadata.size - 2
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        // The shift-and-mask test skips a word only when every one of its eight
                        // bytes has its top bit set and its lowest bit clear. Any other word goes
                        // to the per-slot loop, which checks each byte again.
                        if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Earlier groups scan 8 slots. When group equals lastGroup, the
                            // difference is 0, its inverse shifted by ushr 31 is 1, and only 7
                            // slots are scanned, which also ends the loop at the slots check
                            // below.
                            val slots = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0 until slots) {
                                // A low byte below 128 marks a used slot; the word is then shifted
                                // right by 8 so the next slot's byte becomes the low byte.
                                if ((word and 0xffL) < 128L) {
                                    // Group 2, slot 3 reads keys and values at index 19.
                                    val index = (group shl 3) + slot
                                    val key = keys[index]
                                    val restored = (values[index] as SaveableStateRegistry).performSave()
                                    // An empty save removes the key, so a value stored earlier for
                                    // that registry does not survive; otherwise the new values
                                    // replace it.
                                    if (restored.isEmpty()) {
                                        map.remove(key)
                                    } else {
                                        map.put(key, restored)
                                    }
                                }
                                word = word shr 8
                            }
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
                // Null stands for nothing to save, rather than an empty map.
                return if (map.isEmpty()) null else map
            }
            1 -> return p2
            2 -> {
                val composer = p1 as androidx.compose.runtime.Composer
                // p2 is ignored, and the screen runs through ComposerCalls with the composer
                // passed as p1. Variants 9, 12, 15 and 17 follow the same pattern.
                ComposerCalls.run(composer) { PanelScreens.PanelScreen() }
                return Unit
            }
            3 -> {
                val header: Channel = p2 as Channel
                // Variants 3 to 8 and 14 derive a key from p2 alone.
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
                // LazyCatalogContent's option keys: its options are RayLanguages (ComposeRowLambda2 kind 2's rows).
                val lang2 = p2 as app.media2.RayLanguage
                // Language code "en" gives "language-variant-en"; two options with the same code
                // produce the same key.
                return "language-variant-" + lang2.languageCode
            }
            8 -> {
                val t2: TvPlayerTrack = p2 as TvPlayerTrack
                return t2.id
            }
            9 -> {
                val composer2 = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(composer2) { PlayerScreens.PlayerScreen() }
                return Unit
            }
            10 -> {
                val index: Int = p1 as Int
                val line: TvTranscriptLine = p2 as TvTranscriptLine
                // Start times can repeat, so the index is appended: startMs 1500 at index 3 gives
                // "1500:3".
                return line.startMs.toString() + ":" + index
            }
            11 -> {
                val fields: Map<String, Any?> = p2 as Map<String, Any?>
                Telemetry.recordWarning("Retrying video source read", fields)
                return Unit
            }
            12 -> {
                val composer3 = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(composer3) { DialogScreens.DialogScreen() }
                return Unit
            }
            13 -> {
                val value: Int = p1 as Int
                return value
            }
            14 -> {
                val p: PanelEntry = p2 as PanelEntry
                return p.id
            }
            15 -> {
                val composer4 = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(composer4) { ListScreens.ListScreen() }
                return Unit
            }
            16 -> {
                val language: RayLanguage = p2 as RayLanguage
                return language.displayName()
            }
            17 -> {
                val composer5 = p1 as androidx.compose.runtime.Composer
                ComposerCalls.run(composer5) { DetailScreens.DetailScreen() }
                return Unit
            }
            18 -> {
                val visible: Boolean = p1 as Boolean
                return visible
            }
            19 -> {
                val context = p1 as kotlin.coroutines.CoroutineContext
                // Adding an element replaces any element with the same key already in the context;
                // variant 20 does the same.
                return context.plus(p2 as kotlin.coroutines.CoroutineContext.Element)
            }
            20 -> {
                val context = p1 as kotlin.coroutines.CoroutineContext
                return context.plus(p2 as kotlin.coroutines.CoroutineContext.Element)
            }
            21 -> {
                val state3 = p2 as ScrollState
                // Saves the current scroll position, the state's Int value.
                return state3.value
            }
            22 -> return TextFieldSaver.b(p1 as SaverScope, p2 as TextFieldValue)
            23 -> {
                val state5 = p2 as SelectionRegistrarImpl
                // get() reads the counter without advancing it.
                return LibraryFields.incrementId(state5).get()
            }
            24 -> {
                // Saves the navigation controller's state (back stack, saved back stacks, deep link flag).
                val controller = p2 as NavController
                val impl = controller
                // Each LibraryFields call looks its private field up again by reflection.
                val backStackStates = LibraryFields.backStackStates(impl)
                val backQueue = LibraryFields.backQueue(impl)
                val backStackMap = LibraryFields.backStackMap(impl)
                val navigatorStateNames = ArrayList<String>()
                val navigatorState = savedState()
                // Stays null until some part has data to store, so a controller with nothing to
                // save yields null. Each block below creates it on first need.
                var savedState: Bundle? = null
                // The navigators map is copied before iterating. A navigator whose onSaveState
                // returns null is left out of both the names list and the nested bundle, so the
                // two stay matched.
                for (entry in impl.navigatorProvider.navigators.toMap().entries) {
                    val navigatorSaved = (entry.value as Navigator<*>).onSaveState()
                    if (navigatorSaved != null) {
                        navigatorStateNames.add(entry.key)
                        SavedStateWriter(navigatorState).putSavedState(entry.key, navigatorSaved)
                    }
                }
                if (!navigatorStateNames.isEmpty()) {
                    savedState = savedState()
                    // The names list goes into the same bundle as the per-navigator states, and
                    // that bundle is nested under the controller's navigatorState key.
                    SavedStateWriter(navigatorState).putStringList("android-support-nav:controller:navigatorState:names", navigatorStateNames)
                    SavedStateWriter(savedState).putSavedState("android-support-nav:controller:navigatorState", navigatorState)
                }
                if (!backQueue.isEmpty()) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    val backStack = ArrayList<Bundle>()
                    // Each entry is saved in queue order as a bundle holding its id, destination
                    // id, arguments and its own saved state.
                    for (backStackEntry in backQueue as Iterable<NavBackStackEntry>) {
                        val destinationId = backStackEntry.destination.id
                        val id = backStackEntry.id
                        val entryImpl = backStackEntry
                        var args: Bundle? = entryImpl.arguments
                        val entrySavedState = savedState()
                        // The entry writes its own saved state into the fresh bundle before that
                        // bundle is nested.
                        entryImpl.saveState(entrySavedState)
                        val entryState = savedState()
                        SavedStateWriter(entryState).putString("nav-entry-state:id", id)
                        entryState.putInt("nav-entry-state:destination-id", destinationId)
                        // Missing arguments are stored as an empty bundle, so every entry bundle
                        // carries the args key.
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
                    // Destination ids and back stack ids are written as parallel sequences in the
                    // map's iteration order. Entries 5 to "a" and 9 to null give [5, 9] and ["a",
                    // ""], so both keep the same length.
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
                    // Each saved back stack id is listed once, and its states go under the prefix
                    // plus that id: id "home" uses
                    // "android-support-nav:controller:backStackStates:home".
                    for (entry in backStackStates.entries) {
                        val id = entry.key as String
                        val states = entry.value as ArrayDeque<*>
                        backStackStateIds.add(id)
                        val stateBundles = ArrayList<Bundle>()
                        for (state in states as Iterable<NavBackStackEntryState>) {
                            val entryState = state
                            val stateBundle = savedState()
                            SavedStateWriter(stateBundle).putString("nav-entry-state:id", entryState.id)
                            stateBundle.putInt("nav-entry-state:destination-id", entryState.destinationId)
                            // As with live entries, missing arguments become an empty bundle.
                            var args = entryState.args as Bundle?
                            if (args == null) {
                                args = savedState()
                            }
                            SavedStateWriter(stateBundle).putSavedState("nav-entry-state:args", args)
                            SavedStateWriter(stateBundle).putSavedState("nav-entry-state:saved-state", entryState.savedState as Bundle)
                            stateBundles.add(stateBundle)
                        }
                        savedState.putParcelableArrayList("android-support-nav:controller:backStackStates:" + id, stateBundles)
                    }
                    SavedStateWriter(savedState).putStringList("android-support-nav:controller:backStackStates", backStackStateIds)
                }
                // The flag is stored only when true. A false flag adds nothing, so with no other
                // data the result stays null.
                if (LibraryFields.deepLinkHandled(controller)) {
                    if (savedState == null) {
                        savedState = savedState()
                    }
                    savedState.putBoolean("android-support-nav:controller:deepLinkHandled", LibraryFields.deepLinkHandled(controller))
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
                // Elements that are not ThreadContextElement pass p1 through unchanged.
                var result: Any? = p1
                if (element is ThreadContextElement<*>) {
                    val count = p1 as? Int
                    // Trace from an initial 0: the first thread context element returns itself. On
                    // the next, p1 is that element rather than an Int, so the count starts at 1
                    // and 2 is returned; a third gives 3.
                    val inCount = count ?: 1
                    result = if (inCount == 0) element else inCount + 1
                }
                return result
            }
            27 -> {
                val found = p1 as ThreadContextElement<*>?
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                // The first thread context element found is kept and later ones never replace it;
                // the result is null while none has been seen.
                return found ?: (element as? ThreadContextElement<*>)
            }
            28 -> {
                // Updates each thread context element and records its previous state.
                val state7 = p1!!
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    // The element receives the context stored in the state object, and its return
                    // value is the previous state that append records.
                    val oldState = element.updateThreadContext(ThreadStates.context(state7))
                    // The previous state and the element share one index before it advances, so
                    // the two arrays stay paired. Both must have room for every element.
                    ThreadStates.append(state7, element, oldState)
                }
                // The same state object is returned, so the next fold step receives it.
                return state7
            }
            else -> {
                // p1 must be a SaverScope here.
                val range = p2 as AnnotatedString
                // The result is a two-item list: the plain text, then the annotations saved
                // through the library's range list saver.
                return arrayListOf(range.text, androidx.compose.ui.text.save(range.annotations, LibraryFields.annotationRangeListSaver, p1 as SaverScope))
            }
        }
    }
}

/**
 * kotlinx-coroutines' ThreadState (a file-private class of ThreadContext.kt): its context and its
 * append, read as the library reads them.
 */
private object ThreadStates {
    /**
     * The class and member lookups run once, when the object is first used. If the class or a
     * member is absent, that first use fails with ExceptionInInitializerError.
     */
    private val stateClass = Class.forName("kotlinx.coroutines.internal.ThreadState")
    private val contextField = stateClass.getDeclaredField("context")
        .apply { isAccessible = true }
    private val appendMethod = stateClass.getDeclaredMethod("append", ThreadContextElement::class.java, Any::class.java)
        .apply { isAccessible = true }

    fun context(state: Any): CoroutineContext = contextField.get(state) as CoroutineContext

    fun append(state: Any, element: ThreadContextElement<*>, value: Any?) {
        // An exception thrown inside append arrives wrapped in InvocationTargetException.
        appendMethod.invoke(state, element, value)
    }
}

/**
 * Members the served libraries keep private, read as the libraries read them: navigation 2.8.5's
 * NavController back stacks and deep link flag (kind 24), foundation's SelectionRegistrarImpl
 * counter (kind 23, its Saver's save) and ui-text's AnnotatedString range list saver (the last
 * kind, AnnotatedStringSaver's save).
 */
@Suppress("UNCHECKED_CAST")
private object LibraryFields {
    /**
     * Nothing is cached, so every call repeats getDeclaredField and setAccessible.
     */
    private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

    fun backStackStates(controller: NavController): Map<String, ArrayDeque<NavBackStackEntryState>> =
        field(NavController::class.java, "backStackStates").get(controller) as Map<String, ArrayDeque<NavBackStackEntryState>>

    fun backQueue(controller: NavController): ArrayDeque<NavBackStackEntry> =
        field(NavController::class.java, "backQueue").get(controller) as ArrayDeque<NavBackStackEntry>

    fun backStackMap(controller: NavController): Map<Int, String?> =
        field(NavController::class.java, "backStackMap").get(controller) as Map<Int, String?>

    /**
     * getBoolean requires the field to be a primitive boolean.
     */
    fun deepLinkHandled(controller: NavController): Boolean =
        field(NavController::class.java, "deepLinkHandled").getBoolean(controller)

    fun incrementId(registrar: SelectionRegistrarImpl): java.util.concurrent.atomic.AtomicLong =
        field(SelectionRegistrarImpl::class.java, "incrementId").get(registrar) as java.util.concurrent.atomic.AtomicLong

    /**
     * The field is looked up once, on first access, and read as a static with a null receiver.
     */
    val annotationRangeListSaver: Saver<List<AnnotatedString.Range<out Any>>, Any> by lazy {
        field(Class.forName("androidx.compose.ui.text.SaversKt"), "AnnotationRangeListSaver").get(null)
            as Saver<List<AnnotatedString.Range<out Any>>, Any>
    }
}
