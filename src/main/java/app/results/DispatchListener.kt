package app.results

/** A result's listener: the value, or the error that stands in its place. */
interface DispatchListener {
    fun onError(arg: Throwable)
    fun onSuccess(arg: Any?)
}
