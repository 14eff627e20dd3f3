/*
 * Immutable msgpack map kept as one flat array of alternating keys and values, so it holds size /
 * 2 entries. Serialization writes a map header and then every element in order. toJson and
 * toString walk the pairs with comma and colon separators. Equality wraps both arrays in
 * ValueArrayMap, and the hash sums per-entry values.
 */
package msgpack.value

import java.io.IOException

import msgpack.api.ImmutableValue
import msgpack.api.Value
import msgpack.api.ValueType

import org.msgpack.core.MessagePacker

/**
 * Immutable map value stored as alternating keys and values.
 */
class ImmutableMapValue(@JvmField val values: Array<Value>) : AbstractValue(), ImmutableValue, Value {
    override val valueType: ValueType
        get() = ValueType.MAP

    override val mapValue: ImmutableMapValue
        get() = this

    override val immutableValue: ImmutableMapValue
        get() = this

    @Throws(IOException::class)
    override fun accept(pk: MessagePacker) {
        // The header counts pairs, not elements: a 6-element array writes a header of 3, then 6
        // values.
        pk.packMapHeader(values.size / 2)
        for (v in values) {
            v.accept(pk)
        }
    }

    override fun toJson(): String {
        val len = values.size
        if (len == 0) {
            return "{}"
        }

        val sb = StringBuilder()

        sb.append("{")

        // key:value
        val k: Value = values[0]
        // A raw-typed key keeps its own JSON text; any other key is turned into text and quoted,
        // because JSON object keys must be strings.
        if ((k as AbstractValue).valueType.isRawType) {
            sb.append(k.toJson())
        } else {
            JsonText.appendQuoted(sb, k.toString())
        }

        sb.append(":")

        val v: Value = values[1]
        sb.append(v.toJson())

        // Starts at 2 because the first pair was written before the loop without a leading comma;
        // each pass uses one key and one value.
        var i = 2
        while (i < len) {
            sb.append(",")

            val key1: Value = values[i]
            if ((key1 as AbstractValue).valueType.isRawType) {
                sb.append(key1.toJson())
            } else {
                JsonText.appendQuoted(sb, key1.toString())
            }

            sb.append(":")

            val value2: Value = values[i + 1]
            sb.append(value2.toJson())
            i += 2
        }

        sb.append("}")

        return sb.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        if (o is Value) {
            // Any Value that reports the MAP type is compared, not only this class; its mapValue
            // supplies the other array.
            if ((o as AbstractValue).valueType == ValueType.MAP) {
                val other: ImmutableMapValue = o.mapValue
                val mapA = ValueArrayMap(values)
                val mapB = ValueArrayMap(other.values)
                return mapA == mapB
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var h = 0
        var i = 0
        while (i < values.size) {
            val key = values[i]
            val value = values[i + 1]
            // Adding key xor value for each entry makes the hash independent of entry order: pairs
            // (a,b),(c,d) and (c,d),(a,b) give the same h.
            h += key.hashCode() xor value.hashCode()
            i += 2
        }
        return h
    }

    /**
     * Unlike toJson, keys are never quoted; raw elements use their JSON form and all others their
     * toString.
     */
    override fun toString(): String {
        val len = values.size
        if (len == 0) {
            return "{}"
        }

        val sb = StringBuilder()

        sb.append("{")

        // key:value
        appendValue(sb, values.get(0))

        sb.append(":")

        appendValue(sb, values.get(1))

        var i = 2
        while (i < len) {
            sb.append(",")
            appendValue(sb, values.get(i))
            sb.append(":")
            appendValue(sb, values.get(i + 1))
            i += 2
        }

        sb.append("}")

        return sb.toString()
    }

    companion object {
        /**
         * Shared instance with no entries; toJson and toString return {} for it.
         */
        @JvmField
        val EMPTY: ImmutableMapValue = ImmutableMapValue(arrayOf())

        /** Raw values are written as JSON, all others via their string form. */
        @JvmStatic
        fun appendValue(sb: StringBuilder, value: Value) {
            if ((value as AbstractValue).valueType.isRawType) {
                sb.append(value.toJson())
            } else {
                sb.append(value.toString())
            }
        }
    }
}
