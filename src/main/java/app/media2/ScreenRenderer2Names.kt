package app.media2

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerSelectionMode
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * ScreenRenderer2's last variant restarts material3's time picker ClockText (a clock face number:
 * its value and whether a pick moves on to the minutes), private to the library, so it is called
 * through reflection, as DatePickerCalls calls MonthsNavigation (its state type is internal to Kotlin).
 */
object TimePickerCalls {
    private val clockTextMethod by lazy {
        Class.forName("androidx.compose.material3.TimePickerKt").getDeclaredMethod(
            "ClockText", Modifier::class.java, Class.forName("androidx.compose.material3.AnalogTimePickerState"), Int::class.java, Boolean::class.java,
            Composer::class.java, Int::class.java,
        ).apply { isAccessible = true }
    }

    @JvmStatic
    fun clockText(modifier: Modifier, state: Any, value: Int, autoSwitchToMinute: Boolean, composer: Composer, changed: Int) {
        clockTextMethod.invoke(null, modifier, state, value, autoSwitchToMinute, composer, changed)
    }

    /** material3's private PeriodToggleImpl (the AM/PM toggle), ScreenContentWrapper's last kind's restart, by reflection. */
    @JvmStatic
    fun periodToggle(modifier: Modifier, state: Any, colors: Any, measurePolicy: Any, startShape: Any, endShape: Any, composer: Composer, changed: Int) {
        hiddenCall(Class.forName("androidx.compose.material3.TimePickerKt"), null, "PeriodToggleImpl", modifier, state, colors, measurePolicy, startShape, endShape, composer, changed)
    }

    /** material3's private ScaffoldLayout (ScreenContentWrapper kind 2's restart), by reflection: Java can't name its mangled name. */
    @JvmStatic
    fun scaffoldLayout(fabPosition: Int, topBar: Any, content: Any, snackbar: Any, fab: Any, insets: Any, bottomBar: Any, composer: Composer, changed: Int) {
        hiddenCall(Class.forName("androidx.compose.material3.ScaffoldKt"), null, "ScaffoldLayout-FMILGgc", fabPosition, topBar, content, snackbar, fab, insets, bottomBar, composer, changed)
    }

    /** A time picker's selection (hour 0, minute 1) as ValueAction kind 2 reads it; Java can't name it. */
    @JvmStatic
    @OptIn(ExperimentalMaterial3Api::class)
    fun selection(state: TimePickerState): Int = state.selection.value

    @JvmStatic
    @OptIn(ExperimentalMaterial3Api::class)
    fun setSelection(state: TimePickerState, value: Int) {
        state.selection = if (value == TimePickerSelectionMode.Hour.value) TimePickerSelectionMode.Hour else TimePickerSelectionMode.Minute
    }
}
