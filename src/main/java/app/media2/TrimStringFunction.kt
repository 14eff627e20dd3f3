package app.media2

/**
 * Function object that trims leading and trailing whitespace. The private constructor leaves TRIM
 * as the only instance.
 */
class TrimStringFunction private constructor() : (String) -> String {
    override fun invoke(value: String): String {
        return value.trim()
    }

    companion object {
        val TRIM: TrimStringFunction = TrimStringFunction()
    }
}
