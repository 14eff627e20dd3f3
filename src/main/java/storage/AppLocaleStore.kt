package storage

import android.content.Context
import android.util.Xml
import java.io.FileNotFoundException
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the application locales stored by the app before API 33: the file of the locale record,
 * a `<locales application_locales="en-US,fr"/>` element. A missing or unreadable file reads as "".
 */
object AppLocaleStore {
    private const val FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"

    @JvmStatic
    fun readLocales(context: Context): String {
        val input = try {
            context.openFileInput(FILE)
        } catch (e: FileNotFoundException) {
            return ""
        }
        return input.use { stream ->
            runCatching {
                val parser = Xml.newPullParser()
                parser.setInput(stream, "UTF-8")
                var found = ""
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locales") {
                        found = parser.getAttributeValue(null, "application_locales").orEmpty()
                        break
                    }
                }
                found
            }.getOrDefault("")
        }
    }
}
