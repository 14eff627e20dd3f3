package asn1

import asn1types.Node
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import schema.Schema

class Asn1StreamTest {
    @Test
    fun structureWrittenIsIteratedBack() {
        val long = ByteArray(300) { it.toByte() }
        val bytes = ByteArrayOutputStream()
        Asn1OutputStream(Schema.DER, bytes).use {
            it.writeObject(Node.sequence(listOf(Node.integer(300), Node.octets("ray".toByteArray()))))
            it.writeObject(Node.octets(long))
        }
        // SEQUENCE of length 9 (INTEGER 02 02 01 2C, OCTET STRING 04 03 'ray'), then a 300-byte
        // OCTET STRING whose length takes the long form 82 01 2C.
        assertArrayEquals(byteArrayOf(0x30, 9, 2, 2, 1, 0x2c, 4, 3, 'r'.code.toByte()), bytes.toByteArray().copyOf(9))
        assertArrayEquals(byteArrayOf(4, 0x82.toByte(), 1, 0x2c), bytes.toByteArray().copyOfRange(11, 15))

        val objects = Asn1Iterator(Asn1InputStream(Schema.DER, ByteArrayInputStream(bytes.toByteArray())))
        val sequence = objects.next() as Node
        val children = sequence.value as List<*>
        assertEquals(BigInteger.valueOf(300), (children[0] as Node).value)
        assertEquals("ray", String((children[1] as Node).value as ByteArray))
        assertArrayEquals(long, (objects.next() as Node).value as ByteArray)
        assertFalse(objects.hasNext())
    }
}
