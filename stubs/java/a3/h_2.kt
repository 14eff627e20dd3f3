// Stand-in for R8's merged two-argument lambda a3.h_2, whose bodies are the first commit's
// app.dispatch2.Scope (the same kinds: 6 a media item's id, SubtitleGridContent's item key; 10 a
// transcript line's key from its index and start, ListRenderer's; 11 the video source read's retry
// warning, TransitionCoroutine kind 1's reporter to mediaReadRetry). Each kind hands on to Scope.
// Its arity is 2 (FunctionBase): Kotlin's cast to a function type (ItemBuilder's to Function2)
// checks the arity, which for a plain class is its first Function interface.
package a3

class h_2(@JvmField val kind: Int) : (Any?) -> Any, (Int, Any?) -> Any, kotlin.jvm.internal.FunctionBase<Any> {
    override val arity: Int get() = 2

    override fun invoke(index: Int, value: Any?): Any = app.dispatch2.Scope(kind).invoke(index, value)!!

    override fun invoke(item: Any?): Any = app.dispatch2.Scope(kind).invoke(null, item)!!
}
