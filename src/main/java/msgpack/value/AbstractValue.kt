package msgpack.value

import msgpack.api.Value
import org.msgpack.core.MessageTypeCastException

/** The base of the value classes: asking a value for a type it is not throws. */
abstract class AbstractValue : Value {
    override val mapValue: ImmutableMapValue
        get() = throw MessageTypeCastException()
}
