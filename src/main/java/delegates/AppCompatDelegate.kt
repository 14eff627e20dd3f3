package delegates

import androidx.core.os.LocaleListCompat
import java.lang.ref.WeakReference

/**
 * The app's own copy of the locale state that the startup locale sync reads: the delegates that
 * are active (held weakly), the locales requested before API 33, and whether the sync with the
 * framework has been checked.
 */
abstract class AppCompatDelegate {
    companion object {
        @JvmField
        val activeDelegates: MutableSet<WeakReference<AppCompatDelegate>> = LinkedHashSet()

        @JvmField
        var requestedAppLocales: LocaleListCompat? = null

        @JvmField
        var isFrameworkSyncChecked: Boolean = false
    }
}

/** A delegate bound to a context; the locale sync asks that context for the locale service. */
abstract class ContextHolder : AppCompatDelegate() {
    @JvmField
    var context: android.content.Context? = null
}
