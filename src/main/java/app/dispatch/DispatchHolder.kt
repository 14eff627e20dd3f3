package app.dispatch

// Reading: the library lambda behind LambdaDispatcher's kind 24 was not identified; its call tells only that the
// holder resolves an Int index against its own current value and returns the result.
interface DispatchHolder {
    val current: Any?

    fun resolve(index: Int, current: Any?): Any?
}
