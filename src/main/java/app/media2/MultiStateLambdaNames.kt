package app.media2

// Names MultiStateLambda uses that no file holds, written from its own calls.

/**
 * A new instance of the library class [className] through its constructor that the served library
 * keeps package-private (MultiStateLambda kinds 14 and 22 build the library's own interaction
 * collectors, which R8 had merged into classes of the app).
 */
internal fun hiddenNew(className: String, vararg args: Any?): Any =
    Class.forName(className).declaredConstructors.first { it.parameterCount == args.size }
        .apply { isAccessible = true }.newInstance(*args)
