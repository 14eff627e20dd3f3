package msgpack.value

import msgpack.api.ImmutableValue
import msgpack.api.Value
import msgpack.api.ValueType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.core.MessagePack
import org.msgpack.core.MessagePacker
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// msgpack-core reads Android's system properties when it runs on Android.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ImmutableMapValueTest {
    // A string value, for keys and values of the maps under test.
    private class Text(val text: String) : AbstractValue(), ImmutableValue {
        override val valueType get() = ValueType.STRING
        override val immutableValue get() = this
        override fun accept(pk: MessagePacker) { pk.packString(text) }
        override fun toJson() = StringBuilder().also { JsonText.appendQuoted(it, text) }.toString()
        override fun equals(other: Any?) = other is Text && other.text == text
        override fun hashCode() = text.hashCode()
        override fun toString() = text
    }

    @Test
    fun mapValueIsPackedAndRead() {
        val map = ImmutableMapValue(arrayOf(Text("name"), Text("ray \"tv\""), Text("tags"), ImmutableMapValue.EMPTY))
        val packer = MessagePack.newDefaultBufferPacker()
        map.accept(packer)
        val read = MessagePack.newDefaultUnpacker(packer.toByteArray()).unpackValue().asMapValue().map()

        assertEquals(2, read.size)
        assertEquals("ray \"tv\"", read[org.msgpack.value.ValueFactory.newString("name")]!!.asStringValue().asString())
        assertEquals("{\"name\":\"ray \\\"tv\\\"\",\"tags\":{}}", map.toJson())
        // Maps with the same pairs in another order are equal and hash alike.
        val reordered = ImmutableMapValue(arrayOf(Text("tags"), ImmutableMapValue.EMPTY, Text("name"), Text("ray \"tv\"")))
        assertEquals(map, reordered)
        assertEquals(map.hashCode(), reordered.hashCode())
    }
}
