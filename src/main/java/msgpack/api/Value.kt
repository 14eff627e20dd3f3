package msgpack.api

import java.io.IOException
import msgpack.value.ImmutableMapValue
import org.msgpack.core.MessagePacker

/** The kinds of MessagePack values: msgpack-core's own. */
typealias ValueType = org.msgpack.value.ValueType

/** A MessagePack value: its type, its map form, its JSON text, and how it packs. */
interface Value {
    val valueType: ValueType

    /** This value as a map; a value of another type throws MessageTypeCastException. */
    val mapValue: ImmutableMapValue

    val immutableValue: ImmutableValue

    @Throws(IOException::class)
    fun accept(pk: MessagePacker)

    fun toJson(): String
}

/** A value that does not change once made. */
interface ImmutableValue : Value
