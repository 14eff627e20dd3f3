package app.delegate

import io.sentry.IScope
import io.sentry.SentryLogEventAttributeValue
import java.util.concurrent.ConcurrentHashMap

// Later Sentry's log names that DelegateAdapter.log reads and the served Sentry (8.12) lacks, written from its reads.

/** One attribute of a log: its name and value (Reading: DelegateAdapter.log's m4_2, read only as name then value). */
class SentryAttribute(val name: String, val value: Any?)

/** A log call's own attributes by name (Reading: the map buildAttributes walks). */
class SentryAttributes(val attributeMap: ConcurrentHashMap<String, SentryAttribute> = ConcurrentHashMap())

/** What a log call carries beside its text (Reading: only its attributes are read). */
class SentryLogParameters(val attributes: SentryAttributes? = SentryAttributes())

/** An attribute's type as a log event sends it. */
// Reading: the four names 8.12's LoggerApi.getType gives, inferred the same way (Boolean, Integer, other Number, else text).
enum class SentryAttributeType(private val apiName: String) {
    STRING("string"), BOOLEAN("boolean"), INTEGER("integer"), DOUBLE("double");

    fun apiName(): String = apiName

    companion object {
        fun inferFrom(value: Any?): SentryAttributeType = when (value) {
            is Boolean -> BOOLEAN
            is Int -> INTEGER
            is Number -> DOUBLE
            else -> STRING
        }
    }
}

/** A log event's attribute value of [type]. */
// Reading: later Sentry's typed constructor; 8.12's takes the type's name.
fun SentryLogEventAttributeValue(type: SentryAttributeType, value: Any?): SentryLogEventAttributeValue =
    SentryLogEventAttributeValue(type.apiName(), value)

/** The scope's own log attributes. */
// Reading: 8.12's scopes keep no log attributes, so there are none.
val IScope.attributes: Map<String, SentryAttribute> get() = emptyMap()
