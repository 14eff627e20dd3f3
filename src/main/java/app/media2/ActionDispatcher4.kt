/*
 * Adapts three different Compose calls to one two-argument function type, choosing which one to
 * run from a case number fixed by the constructor used. Each constructor packs its arguments into
 * the same seven untyped slots plus the enabled flag, and invoke casts the slots back to the types
 * that case expects. Cases 0 and 2 read their arguments as a Composer and an Int and render a
 * settings row or a date picker. Case 1 reads two Strings and may start a coroutine.
 */
package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.material3.DatePickerColors
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Merged lambda body: selects the work by caseIndex.
 */
class ActionDispatcher4 private constructor(private val caseIndex: Int, private val enabled: Boolean, private val stateA: Any?, private val stateB: Any?, private val stateC: Any?, private val stateD: Any?, private val stateE: Any?, private val stateF: Any?, private val stateG: Any?) : (Any?, Any?) -> Any? {

    /**
     * Case 0 stores the three strings and four callbacks in order; the changed argument is
     * accepted but not stored, so invoke supplies its own flags.
     */
    constructor(path: String, friendlyName: String, value: String, enabled: Boolean, next: (String) -> Unit, choice: () -> Unit, signIn: () -> Unit, results: () -> Unit, changed: Int) :
        this(0, enabled, path, friendlyName, value, next, choice, signIn, results)

    /**
     * Case 2 keeps the date picker's state, modifier, formatter, colors, two composable slots and
     * focus requester in the seven slots.
     */
    constructor(content: androidx.compose.material3.DatePickerState, width: Modifier, weight: androidx.compose.material3.DatePickerFormatter, column: DatePickerColors, launchPicker: (Composer, Int) -> Unit, openSettings: (Composer, Int) -> Unit, enabled: Boolean, backStack: androidx.compose.ui.focus.FocusRequester, changed: Int) :
        this(2, enabled, content, width, weight, column, launchPicker, openSettings, backStack)

    /**
     * Case 1 stores the scope, view model and five states; it is the only case whose invoke
     * arguments are Strings rather than a Composer and flags.
     */
    constructor(enabled: Boolean, socket: CoroutineScope, b1: SettingsViewModel, b2: MutableState<*>, b3: MutableState<*>, b4: MutableState<*>, b5: MutableState<*>, app: MutableState<*>) :
        this(1, enabled, socket, b1, b2, b3, b4, b5, app)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> {
            val path = stateA as String
            val friendlyName = stateB as String
            val value = stateC as String
            val next = stateD as (String) -> Unit
            val choice = stateE as () -> Unit
            val signIn = stateF as () -> Unit
            val results = stateG as () -> Unit
            val c = p1 as Composer
            // The incoming Int is only type-checked; the flags passed on are computed from a fixed
            // value by updateChangedFlags.
            p2 as Int

            SettingsScreens.labeledRow(path, friendlyName, value, enabled, next, choice, signIn, results, c, updateChangedFlags(12607489))
            Unit
        }
        1 -> {
            val socket = stateA as CoroutineScope
            val b1 = stateB as SettingsViewModel
            val b2 = stateC as MutableState<*>
            val b3 = stateD as MutableState<*>
            val b4 = stateE as MutableState<*>
            val b5 = stateF as MutableState<*>
            val app = stateG as MutableState<*>
            val topInset = p1 as String
            val message = p2 as String
            val settings = SettingsScreens.tabs
            // The coroutine is launched only when enabled is false; with enabled true this case
            // does nothing and returns Unit.
            if (!enabled) {
                // launch returns at once, so invoke never waits for SuspendTask2, which gets the
                // view model, both strings, the five states and a trailing null.
                socket.launch { SuspendTask2(b1, topInset, message, b2, b3, b4, b5, app, null).invoke(this) }
            }
            Unit
        }
        else -> {
            val content = stateA as androidx.compose.material3.DatePickerState
            val width = stateB as Modifier
            val weight = stateC as androidx.compose.material3.DatePickerFormatter
            val column = stateD as DatePickerColors
            val launchPicker = stateE as (Composer, Int) -> Unit
            val openSettings = stateF as (Composer, Int) -> Unit
            val backStack = stateG as androidx.compose.ui.focus.FocusRequester
            val c = p1 as Composer
            p2 as Int

            datePickerCall(content, width, weight, column, launchPicker, openSettings, enabled, backStack, c, updateChangedFlags(49))
            Unit
        }
        }
}
