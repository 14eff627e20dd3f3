package app.media2

/**
 * ComposableRenderer's kind 4 is animation-core's own restart lambda, which R8 merged into the app;
 * the served library keeps the function it re-runs private, so it is called as the library compiled it.
 */
object LibraryCalls {
    @JvmStatic
    fun call(className: String, name: String, vararg args: Any?): Any? =
        Class.forName(className).declaredMethods.first { it.name == name && it.parameterCount == args.size }
            .apply { isAccessible = true }.invoke(null, *args)
}
