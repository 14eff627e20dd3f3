package app.dispatch

/**
 * The JSON reader's token stack that R8 merged into PathBuilder (its addValue and attachSpan, as
 * Sentry's JsonObjectDeserializer builds an object from a reader): a value, a key waiting for its
 * value, an open object and an open array. Sentry keeps its own tokens package-private.
 */
object JsonTokens {
  interface Token {
    val value: Any?
  }

  /** A finished value. */
  class ValueToken(override val value: Any?) : Token

  /** A key whose value comes next. */
  class NameToken(@JvmField val a: String) : Token {
    override val value: Any? get() = a
  }

  /** An open object and its entries. */
  class MapToken : Token {
    @JvmField val a = HashMap<Any?, Any?>()
    override val value: Any? get() = a
  }

  /** An open array and its items. */
  class ArrayToken : Token {
    @JvmField val a = ArrayList<Any?>()
    override val value: Any? get() = a
  }

  /** Reads the next value from the reader. */
  fun interface NextValue {
    fun j(): Any?
  }
}
