package msgpack.value

import msgpack.api.Value

/** A read-only map over keys and values stored alternately in one array. */
class ValueArrayMap(private val array: Array<Value>) : AbstractMap<Value, Value>() {
    override val entries: Set<Map.Entry<Value, Value>>
        get() = (array.indices step 2).mapTo(LinkedHashSet()) { i ->
            object : Map.Entry<Value, Value> {
                override val key = array[i]
                override val value = array[i + 1]
                override fun equals(other: Any?) = other is Map.Entry<*, *> && other.key == key && other.value == value
                override fun hashCode() = key.hashCode() xor value.hashCode()
            }
        }
}
