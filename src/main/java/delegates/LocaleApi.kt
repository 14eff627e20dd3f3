package delegates

import android.app.LocaleManager
import android.os.LocaleList

/** The application-locale calls of the framework's locale service (API 33 and later). */
object LocaleApi {
    @JvmStatic
    fun getApplicationLocales(localeManager: Any): LocaleList =
        (localeManager as LocaleManager).applicationLocales

    @JvmStatic
    fun setApplicationLocales(localeManager: Any, locales: LocaleList) {
        (localeManager as LocaleManager).applicationLocales = locales
    }
}
