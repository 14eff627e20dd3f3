package app.media2

import androidx.compose.material3.DatePickerColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * The date picker composable ViewActionLambda's kind 2 restarts under R8's name (`o2.k2.j`):
 * material3's MonthsNavigation, private to DatePickerKt, so it is called through reflection as
 * ComposableAdapterNames calls the library's other private composables.
 */
object DatePickerCalls {
    private val monthsNavigationMethod by lazy {
        Class.forName("androidx.compose.material3.DatePickerKt").getDeclaredMethod(
            "MonthsNavigation", Modifier::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
            String::class.java, Function0::class.java, Function0::class.java, Function0::class.java,
            DatePickerColors::class.java, Composer::class.java, Int::class.java,
        ).apply { isAccessible = true }
    }

    /** MonthsNavigation(modifier, nextAvailable, previousAvailable, yearPickerVisible, yearPickerText, onNextClicked, onPreviousClicked, onYearPickerButtonClicked, colors). */
    @JvmStatic
    fun monthsNavigation(
        modifier: Modifier, nextAvailable: Boolean, previousAvailable: Boolean, yearPickerVisible: Boolean, yearPickerText: String,
        onNextClicked: Function0<*>, onPreviousClicked: Function0<*>, onYearPickerButtonClicked: Function0<*>,
        colors: DatePickerColors, composer: Composer, changed: Int,
    ) {
        monthsNavigationMethod.invoke(
            null, modifier, nextAvailable, previousAvailable, yearPickerVisible, yearPickerText,
            onNextClicked, onPreviousClicked, onYearPickerButtonClicked, colors, composer, changed,
        )
    }
}
