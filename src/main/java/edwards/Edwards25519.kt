package edwards

import holder.SharedHolder
import org.bouncycastle.math.ec.rfc7748.X25519Field

/**
 * The twisted Edwards curve -x² + y² = 1 + d·x²·y² over 2^255 - 19 (the curve of X25519 in its
 * Edwards form), as HandoffCrypto uses it to make a key pair: the scalar's pruning and the
 * multiple of the base point in projective coordinates (X : Y : Z), field elements in
 * X25519Field's form.
 */
object Edwards25519 {
    /** d = -121665 / 121666. */
    val curveD: IntArray = IntArray(10).also { d ->
        val den = IntArray(10).also { it[0] = 1 }
        X25519Field.mul(den, 121666, den)
        X25519Field.inv(den, den)
        val num = IntArray(10).also { it[0] = 1 }
        X25519Field.mul(num, 121665, num)
        X25519Field.negate(num, num)
        X25519Field.mul(num, den, d)
        X25519Field.normalize(d)
    }

    private val baseY: IntArray = IntArray(10).also { y ->
        // y = 4 / 5
        val five = IntArray(10).also { it[0] = 5 }
        X25519Field.inv(five, five)
        val four = IntArray(10).also { it[0] = 4 }
        X25519Field.mul(four, five, y)
        X25519Field.normalize(y)
    }

    private val baseX: IntArray = IntArray(10).also { x ->
        // x² = (y² - 1) / (d·y² + 1), the even root.
        val yy = IntArray(10)
        X25519Field.sqr(baseY, yy)
        val u = IntArray(10)
        X25519Field.copy(yy, 0, u, 0)
        X25519Field.subOne(u)
        X25519Field.normalize(u)
        val v = IntArray(10)
        X25519Field.mul(yy, curveD, v)
        X25519Field.addOne(v)
        X25519Field.normalize(v)
        check(X25519Field.sqrtRatioVar(u, v, x))
        X25519Field.normalize(x)
        val bytes = ByteArray(32)
        X25519Field.encode(x, bytes, 0)
        if (bytes[0].toInt() and 1 == 1) {
            X25519Field.negate(x, x)
            X25519Field.normalize(x)
        }
    }

    /** Clears the low three bits and bit 255 of the 32-byte scalar [n] and sets bit 254, into [r]. */
    fun pruneScalar(n: ByteArray, r: ByteArray) {
        System.arraycopy(n, 0, r, 0, 32)
        r[0] = (r[0].toInt() and 0xf8).toByte()
        r[31] = ((r[31].toInt() and 0x7f) or 0x40).toByte()
    }

    /** k·B for the base point B, into [r] (first = X, second = Y, third = Z). */
    fun scalarMultiplyBase(k: ByteArray, r: SharedHolder) {
        // The neutral point (0 : 1 : 1).
        val x = IntArray(10)
        val y = IntArray(10).also { it[0] = 1 }
        val z = IntArray(10).also { it[0] = 1 }
        val bx = IntArray(10).also { X25519Field.copy(baseX, 0, it, 0) }
        val by = IntArray(10).also { X25519Field.copy(baseY, 0, it, 0) }
        val bz = IntArray(10).also { it[0] = 1 }
        for (bit in 255 downTo 0) {
            add(x, y, z, x, y, z)
            if ((k[bit ushr 3].toInt() ushr (bit and 7)) and 1 == 1) add(x, y, z, bx, by, bz)
        }
        r.first = x
        r.second = y
        r.third = z
    }

    /** (x1 : y1 : z1) += (x2 : y2 : z2), the unified addition for a = -1. */
    private fun add(x1: IntArray, y1: IntArray, z1: IntArray, x2: IntArray, y2: IntArray, z2: IntArray) {
        val a = IntArray(10)
        val b = IntArray(10)
        val c = IntArray(10)
        val d = IntArray(10)
        val e = IntArray(10)
        val f = IntArray(10)
        val g = IntArray(10)
        val h = IntArray(10)
        val t = IntArray(10)
        X25519Field.mul(z1, z2, a)
        X25519Field.sqr(a, b)
        X25519Field.mul(x1, x2, c)
        X25519Field.mul(y1, y2, d)
        X25519Field.mul(c, d, e)
        X25519Field.mul(e, curveD, e)
        X25519Field.sub(b, e, f)
        X25519Field.carry(f)
        X25519Field.add(b, e, g)
        X25519Field.carry(g)
        X25519Field.add(x1, y1, h)
        X25519Field.carry(h)
        X25519Field.add(x2, y2, t)
        X25519Field.carry(t)
        X25519Field.mul(h, t, h)
        X25519Field.sub(h, c, h)
        X25519Field.carry(h)
        X25519Field.sub(h, d, h)
        X25519Field.carry(h)
        X25519Field.add(d, c, t)
        X25519Field.carry(t)
        X25519Field.mul(a, f, x1)
        X25519Field.mul(x1, h, x1)
        X25519Field.mul(a, g, y1)
        X25519Field.mul(y1, t, y1)
        X25519Field.mul(f, g, z1)
    }
}
